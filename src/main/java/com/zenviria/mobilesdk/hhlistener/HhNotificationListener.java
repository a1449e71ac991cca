/*
 * Single callback with no arguments for API.showHappytimeNotification; it carries no result data.
 */
package com.zenviria.mobilesdk.hhlistener;

/**
 * Game callback of API.showHappytimeNotification.
 */
public interface HhNotificationListener {
    void notifyResult();
}
