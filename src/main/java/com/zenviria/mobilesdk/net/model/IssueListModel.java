/*
 * A page of issues in which each DataBean keeps issue_id, type_name, describe, updatetime and
 * user_read as Strings. total also stays text, not a number.
 */
package com.zenviria.mobilesdk.net.model;

import java.util.List;

/**
 * A page of the user's issues for the call centre's reply list (ISSUE_LIST); total is the
 * user's unread count.
 */
public class IssueListModel {
    /**
     * Null when the answer has no list.
     */
    private List<DataBean> data;
    private String total;

    public List<DataBean> getData() {
        return data;
    }

    public String getTotal() {
        return total;
    }

    public static class DataBean {
        private String issue_id;
        private String type_name;
        private String describe;
        private String updatetime;
        private String user_read;

        public String getIssue_id() {
            return issue_id;
        }

        public String getType_name() {
            return type_name;
        }

        public String getDescribe() {
            return describe;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public String getUser_read() {
            return user_read;
        }

        /**
         * user_read is the only field with a setter, so the read flag of a shown item can be
         * changed in place without reloading the page.
         */
        public void setUser_read(String user_read) {
            this.user_read = user_read;
        }
    }
}
