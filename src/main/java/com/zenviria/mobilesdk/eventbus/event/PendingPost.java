/*
 * Singly linked queue node that pairs an event with the subscription that should receive it.
 */
package com.zenviria.mobilesdk.eventbus.event;

/**
 * An event waiting in a PendingPostQueue for its subscriber.
 */
final class PendingPost {
    final Object event;
    final Subscription subscription;
    PendingPost next;

    private PendingPost(Object event, Subscription subscription) {
        this.event = event;
        this.subscription = subscription;
    }

    /**
     * Always allocates a new node.
     */
    static PendingPost obtainPendingPost(Subscription subscription, Object event) {
        return new PendingPost(event, subscription);
    }
}
