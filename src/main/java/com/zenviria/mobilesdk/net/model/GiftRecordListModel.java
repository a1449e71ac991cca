/*
 * Holds the answer's list of claimed gifts, each with a name, key and remark. data stays null when
 * the answer has no list, so check it before iterating.
 */
package com.zenviria.mobilesdk.net.model;

import java.util.List;

/**
 * One page of the user's claimed gift codes.
 */
public class GiftRecordListModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String key;
        private String remark;

        public String getName() {
            return name;
        }

        public String getKey() {
            return key;
        }

        public String getRemark() {
            return remark;
        }
    }
}
