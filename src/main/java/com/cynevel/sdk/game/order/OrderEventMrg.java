/*
 * Stamps a PayParams with an SDK order id built from the user id, the clock and a counter shared
 * by the whole process.
 */
package com.cynevel.sdk.game.order;

import android.app.Activity;
import android.text.TextUtils;

import com.cynevel.sdk.plugin.pay.PayParams;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Gives each purchase its SDK order id before the channel pay starts.
 */
public class OrderEventMrg {

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    public OrderEventMrg(Activity activity) {
    }

    /**
     * Sets a new SDK order id at once: the SDK user id, the time in ms and a sequence number.
     */
    public void packPayParams(PayParams payParams, String sdkUserId) {
        // A null or empty user id becomes 0 rather than dropping out of the prefix.
        String user = TextUtils.isEmpty(sdkUserId) ? "0" : sdkUserId;
        // The counter is static, so two orders in the same millisecond still differ in the last
        // three digits; user 42 at 1000 ms on the fifth call gives 421000005, and the thousandth
        // call gives 000.
        int seq = SEQUENCE.incrementAndGet() % 1000;
        payParams.setSdkOrderId(user + System.currentTimeMillis() + String.format(Locale.US, "%03d", seq));
    }
}
