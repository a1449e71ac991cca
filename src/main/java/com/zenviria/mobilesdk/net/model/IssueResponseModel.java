/*
 * One issue's messages plus two top-level Strings, user_head and total. data is null when the
 * answer has no list.
 */
package com.zenviria.mobilesdk.net.model;

import java.util.List;

/**
 * The messages of one issue for the call centre's chat (ISSUE_RESPONSE): addtime in seconds,
 * from_type "2" for support; total is the user's unread count.
 */
public class IssueResponseModel {
    private List<DataBean> data;
    private String user_head;
    private String total;

    public List<DataBean> getData() {
        return data;
    }

    public String getUser_head() {
        return user_head;
    }

    public String getTotal() {
        return total;
    }

    public static class DataBean {
        /**
         * addtime stays a String, so a reader converts it from seconds itself, for example by
         * multiplying by 1000 to get milliseconds.
         */
        private String addtime;
        private String content;
        private String from_type;

        public String getAddtime() {
            return addtime;
        }

        /**
         * Every message field has a setter, so a message can be assembled in code as well as read
         * from an answer.
         */
        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getFrom_type() {
            return from_type;
        }

        public void setFrom_type(String from_type) {
            this.from_type = from_type;
        }
    }
}
