/*
 * Issue types as name and type_id Strings. unread_num is an int, so an answer without it reads as
 * 0, while data reads as null.
 */
package com.zenviria.mobilesdk.net.model;

import java.util.List;

/**
 * The issue types (ISSUE_TYPE_LIST) and the user's unread count.
 */
public class TypeListModel {
    private List<DataBean> data;
    private int unread_num;

    public List<DataBean> getData() {
        return data;
    }

    public int getUnread_num() {
        return unread_num;
    }

    public static class DataBean {
        private String name;
        private String type_id;

        public String getName() {
            return name;
        }

        public String getType_id() {
            return type_id;
        }
    }
}
