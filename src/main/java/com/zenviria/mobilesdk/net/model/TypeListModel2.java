/*
 * Process-wide list of issue types. getInstance is synchronized, so only one instance exists, and
 * the final list is filled and cleared in place.
 */
package com.zenviria.mobilesdk.net.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The issue types the support dialogs offer, one list for the app.
 */
public class TypeListModel2 {
    private static TypeListModel2 instance;
    private final List<DataBean> data = new ArrayList<>();

    public static synchronized TypeListModel2 getInstance() {
        if (instance == null) {
            instance = new TypeListModel2();
        }
        return instance;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Setters let entries be built in code. type_id stays text and is not checked for duplicates.
     */
    public static class DataBean {
        private String name;
        private String type_id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType_id() {
            return type_id;
        }

        public void setType_id(String type_id) {
            this.type_id = type_id;
        }
    }
}
