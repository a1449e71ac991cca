/*
 * Gson fills msg from either a msg or a message key; getMsg returns null when neither appears.
 */
package com.zenviria.mobilesdk.net.model;

import com.google.gson.annotations.SerializedName;

/**
 * An answer whose only field read is its message.
 */
public class BaseData {
    @SerializedName(value = "msg", alternate = "message")
    private String msg;

    public String getMsg() {
        return msg;
    }
}
