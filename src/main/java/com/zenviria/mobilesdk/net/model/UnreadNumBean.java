/*
 * Immutable event value: the count is fixed at construction and can only be read.
 */
package com.zenviria.mobilesdk.net.model;

/**
 * Bus event: the user's count of issues with unread support replies.
 */
public class UnreadNumBean {
    private final int unread_num;

    public UnreadNumBean(int unread_num) {
        this.unread_num = unread_num;
    }

    public int getUnread_num() {
        return unread_num;
    }
}
