/*
 * Wraps one DataBean with vip_sec_pop and vip_pop_rule, both kept as raw Strings. data is null
 * when the answer has no data object.
 */
package com.zenviria.mobilesdk.net.model;

/**
 * VIP pop-up settings of the VIP-info answer.
 */
public class HhUserConfigData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String vip_sec_pop;
        private String vip_pop_rule;

        public String getVip_sec_pop() {
            return vip_sec_pop;
        }

        public String getVip_pop_rule() {
            return vip_pop_rule;
        }
    }
}
