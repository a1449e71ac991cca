/*
 * Process-wide list of issues. getInstance is synchronized, so concurrent first calls still create
 * only one instance. The list is final, so it is filled and cleared in place rather than replaced.
 */
package com.zenviria.mobilesdk.net.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's issues shown by the support issue centre (TwKFOnlineCenterDialog), one list for the app.
 */
public class IssueListModel2 {
    private static IssueListModel2 instance;
    /**
     * A plain ArrayList with no locking, so callers on several threads must coordinate access
     * themselves.
     */
    private final List<DataBean> data = new ArrayList<>();

    public static synchronized IssueListModel2 getInstance() {
        if (instance == null) {
            instance = new IssueListModel2();
        }
        return instance;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Every field has a setter, so entries can be built in code as well as read from an answer.
     * state is compared as text.
     */
    public static class DataBean {
        private String issue_id;
        private String title;
        private String addtime;
        /** "0" waiting, "1" replied, "2" solved. */
        private String state;

        public String getIssue_id() {
            return issue_id;
        }

        public void setIssue_id(String issue_id) {
            this.issue_id = issue_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
