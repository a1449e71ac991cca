/*
 * Turns JSON text into an object of the given class using one shared Gson instance.
 */
package com.zenviria.mobilesdk.net.utilss.json;

import com.google.gson.Gson;

/**
 * Maps a JSON answer onto a model class, field name = JSON key.
 */
public class JsonUtility {
    /**
     * A Gson instance is thread-safe, so one static copy serves every call.
     */
    private static final Gson GSON = new Gson();

    public static Object createStrongObjectFromJSON(Class<?> type, String json) throws Exception {
        return GSON.fromJson(json, type);
    }
}
