/*
 * Constants only: four error codes from 100001 to 100004, each with the text reported alongside
 * it. The network code's text names the store service, not a connection.
 */
package com.zenviria.mobilesdk.utils;

/**
 * Pay result codes the SDK reports besides -63 (paid) and -61 (cancelled), with their texts.
 */
public class SDKPayCode {
    public static final int SDK_INTERNAL_ERROR = 100001;
    public static final int SDK_NO_USER_ERROR = 100002;
    public static final int NETWORK_ERROR = 100003;
    public static final int SDK_DATA_FORMAT_ERROR = 100004;
    public static final String SDK_INTERNAL_ERROR_TEXT = "sdk internal error";
    public static final String SDK_NO_USER_ERROR_TEXT = "user not logged in";
    public static final String NETWORK_ERROR_TEXT = "google play service unavailable";
    public static final String SDK_DATA_FORMAT_ERROR_TEXT = "data format error";
}
