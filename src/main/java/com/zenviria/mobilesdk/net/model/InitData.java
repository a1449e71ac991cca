/*
 * Keeps the init answer in one process-wide InitData. Its public data field is assigned from
 * outside and read by all other code, and getInstance creates the holder lazily without locking.
 * DataBean carries addresses, switches and lists as raw Strings and Integer lists, and
 * ChannelDataBean describes one pay channel and is reused by PayChannelData.
 */
package com.zenviria.mobilesdk.net.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The init answer's data (HhControlCenter.doInit); null until init succeeded.
 */
public class InitData {
    private static InitData instance;
    /**
     * Public and reassignable, so every reader sees the DataBean assigned most recently.
     */
    public DataBean data;

    public static InitData getInstance() {
        if (instance == null) {
            instance = new InitData();
        }
        return instance;
    }

    public static class DataBean {
        private List<String> af_b_events = new ArrayList<>();
        private String cs_url;
        private String del_user_able;
        private String fb_cs_url;
        private String fb_share_url;
        private String fb_url;
        private String float_icon;
        private String hpu;
        /**
         * Switch values such as privacy_policy_btn and del_user_able stay Strings; the reader
         * decides which text means on.
         */
        private String privacy_policy_btn;
        private String privacy_url;
        private String terms_url;
        private String survey_url;
        private String vip_show_url;
        private String vip_url;
        /**
         * game_enter_total, game_enter_week and login_mode have no default, so their getters
         * return null when the answer lacks them.
         */
        private List<Integer> game_enter_total;
        private List<Integer> game_enter_week;
        private List<String> login_mode;

        /** Events not handed to AppsFlyer/Firebase; never null. */
        public List<String> getAf_b_events() {
            // When the field is null, a fresh empty list is returned on each call, so anything
            // added to it is not kept.
            return af_b_events == null ? new ArrayList<String>() : af_b_events;
        }

        public String getCs_url() {
            return cs_url;
        }

        public String getDel_user_able() {
            return del_user_able;
        }

        public String getFb_cs_url() {
            return fb_cs_url;
        }

        public String getFb_share_url() {
            return fb_share_url;
        }

        public String getFb_url() {
            return fb_url;
        }

        public String getFloat_icon() {
            return float_icon;
        }

        public String getHpu() {
            return hpu;
        }

        public String getPrivacy_policy_btn() {
            return privacy_policy_btn;
        }

        public String getPrivacy_url() {
            return privacy_url;
        }

        public String getTerms_url() {
            return terms_url;
        }

        public String getSurvey_url() {
            return survey_url;
        }

        public String getVip_show_url() {
            return vip_show_url;
        }

        public String getVip_url() {
            return vip_url;
        }

        public List<Integer> getGame_enter_total() {
            return game_enter_total;
        }

        public List<Integer> getGame_enter_week() {
            return game_enter_week;
        }

        public List<String> getLogin_mode() {
            return login_mode;
        }

        /** A pay channel: p_classify_id 3 Google, 4 web page, 5 Huawei. */
        public static class ChannelDataBean implements Serializable {
            private String id;
            private String name;
            private String p_classify_id;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getP_classify_id() {
                return p_classify_id;
            }
        }
    }
}
