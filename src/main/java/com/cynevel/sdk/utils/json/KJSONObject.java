/*
 * Extends org.json.JSONObject so that callers get null or defaults instead of checked exceptions,
 * with nested objects turned into KJSONObject on first access.
 */
package com.cynevel.sdk.utils.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSONObject without checked exceptions: getters give null or the default when a key is
 * absent, and nested objects come back as KJSONObject that stay part of this one. put and
 * toString are synchronized, as one object may be shared between threads.
 */
public class KJSONObject extends JSONObject {

    public KJSONObject() {
    }

    private KJSONObject(String json) throws JSONException {
        super(json);
    }

    public static KJSONObject createJsonObject() {
        return new KJSONObject();
    }

    /**
     * Null when the text is not a JSON object.
     */
    public static KJSONObject createJsonObject(String json) {
        // Any failure, including null or malformed text, gives null.
        try {
            return new KJSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null when absent or not an object.
     */
    @Override
    public synchronized KJSONObject getJSONObject(String name) {
        Object value = opt(name);
        if (value instanceof KJSONObject) {
            return (KJSONObject) value;
        }
        // An array or a string under the key is not an object and gives null.
        if (!(value instanceof JSONObject)) {
            return null;
        }
        KJSONObject nested = createJsonObject(value.toString());
        // Puts the copy back under the key, so a later call returns the same instance and edits to
        // it show when this object is printed.
        put(name, nested);
        return nested;
    }

    /**
     * Null when absent.
     */
    @Override
    public String getString(String name) {
        // isNull is true for an absent key and for JSON null, so both give null; numbers come back
        // as text through optString.
        return isNull(name) ? null : optString(name);
    }

    public String getString(String name, String defaultValue) {
        return isNull(name) ? defaultValue : optString(name);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        return optBoolean(name, defaultValue);
    }

    /**
     * optInt coerces, so a stored "5" gives 5, and text that isn't a number gives the default.
     */
    public int getInt(String name, int defaultValue) {
        return optInt(name, defaultValue);
    }

    @Override
    public synchronized KJSONObject put(String name, Object value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            // A JSONException, such as for a NaN number, is rethrown unchecked.
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    @Override
    public synchronized String toString() {
        return super.toString();
    }
}
