/*
 * Read-only page of past issues, each with its own nested list of messages. Nothing has a setter,
 * so values come only from deserialisation, and total is kept as text.
 */
package com.zenviria.mobilesdk.net.model;

import java.util.List;

/**
 * A page of the user's closed issues with their messages (ISSUE_LIST, do=oldIssueList); total
 * is the user's unread count.
 */
public class OldIssueListModel {
    private List<DataBean> data;
    private String total;

    public List<DataBean> getData() {
        return data;
    }

    public String getTotal() {
        return total;
    }

    public static class DataBean {
        private String type_name;
        private String describe;
        private String updatetime;
        /**
         * Null when an issue has no response key, so check it before iterating even when data is
         * present.
         */
        private List<ResponseBean> response;

        public String getType_name() {
            return type_name;
        }

        public String getDescribe() {
            return describe;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public List<ResponseBean> getResponse() {
            return response;
        }

        public static class ResponseBean {
            private String addtime;
            private String from_type;
            private String content;
            /**
             * Here user_head sits on each message, while IssueResponseModel carries one for the
             * whole answer.
             */
            private String user_head;

            public String getAddtime() {
                return addtime;
            }

            public String getFrom_type() {
                return from_type;
            }

            public String getContent() {
                return content;
            }

            public String getUser_head() {
                return user_head;
            }
        }
    }
}
