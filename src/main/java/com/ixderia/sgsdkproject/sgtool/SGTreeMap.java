/*
 * A TreeMap of strings whose putString turns null into "", so a signature still includes that key
 * as "k=".
 */
package com.ixderia.sgsdkproject.sgtool;

import java.util.TreeMap;

/**
 * Request parameters in key order, as the signature takes them.
 */
public class SGTreeMap extends TreeMap<String, String> {

    /**
     * Like put, with null stored as "".
     */
    public void putString(String key, String value) {
        put(key, value == null ? "" : value);
    }
}
