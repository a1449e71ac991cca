/*
 * Passes the text straight to Util.MD5Calc and returns its result unchanged.
 */
package com.zenviria.mobilesdk.net.utilss;

import com.zenviria.mobilesdk.statistics.util.Util;

/**
 * Lower-case hex MD5 of a UTF-8 string (the request sign).
 */
public class MD5 {

    public static String getMD5String(String text) {
        return Util.MD5Calc(text);
    }
}
