/*
 * Binds a subscriber object to one of its event methods.
 */
package com.zenviria.mobilesdk.eventbus.event;

import java.lang.reflect.Method;

/**
 * One subscriber method and its thread mode ("", "MainThread" or "BackgroundThread").
 */
final class Subscription {
    final Object subscriber;
    final Method method;
    final String threadMode;
    /**
     * volatile so that an unregister on one thread is seen by a delivery running on another.
     */
    volatile boolean active = true;

    Subscription(Object subscriber, Method method, String threadMode) {
        this.subscriber = subscriber;
        this.method = method;
        this.threadMode = threadMode;
    }
}
