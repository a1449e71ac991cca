/*
 * A single static timestamp is shared by every caller, so a click anywhere counts against the next
 * check.
 */
package com.zenviria.mobilesdk.utils;

/**
 * True when called again within the given milliseconds of the previous call.
 */
public class IsFastClickUtils {
    private static long lastClickTime;

    public static boolean isFastClick(long delay) {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < delay;
        // The timestamp updates on every call, fast or not, so with delay 500, clicks 300 ms apart
        // keep answering true.
        lastClickTime = now;
        return fast;
    }
}
