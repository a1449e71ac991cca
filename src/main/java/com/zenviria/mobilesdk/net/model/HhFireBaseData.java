/*
 * Mutable event holder. The raw HashMap starts empty and is null only after setMap(null), and
 * getMap returns the live map, so changes made through it stay in the event.
 */
package com.zenviria.mobilesdk.net.model;

import java.util.HashMap;

/**
 * An event for AppsFlyer/Firebase: type (name) and values.
 */
public class HhFireBaseData {
    private String type;
    private HashMap map = new HashMap();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public HashMap getMap() {
        return map;
    }

    public void setMap(HashMap map) {
        this.map = map;
    }
}
