/*
 * One list type serves both claimable and claimed gifts. Which fields are filled depends on the
 * answer, and every value stays a String exactly as sent.
 */
package com.zenviria.mobilesdk.net.model;

import java.util.List;

/**
 * Gifts of the gift centre: the claimable list, or the user's claimed gifts with their codes.
 */
public class GiftTypeListModel {
    /**
     * Null when the answer carries no data list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Nothing here parses or checks values. The reader must turn remain into a number itself and
     * compare is_get as text.
     */
    public static class DataBean {
        private String id;
        private String name;
        private String remark;
        /** Remaining share in percent, a whole number ("40"). */
        private String remain;
        private String limit_usetime;
        private String icon;
        /** "1" when the user has claimed it. */
        private String is_get;
        /** The gift code of a claimed gift. */
        private String key;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRemark() {
            return remark;
        }

        public String getRemain() {
            return remain;
        }

        public String getLimit_usetime() {
            return limit_usetime;
        }

        public String getIcon() {
            return icon;
        }

        public String getIs_get() {
            return is_get;
        }

        public String getKey() {
            return key;
        }
    }
}
