package com.zenviria.mobilesdk.eventbus.event;

import com.zenviria.mobilesdk.log.Log;

/**
 * Posts events in background.
 *
 */
final class BackgroundPoster implements Runnable {

    private final PendingPostQueue queue;
    private final EventBus eventBus;

    /**
     * Volatile because the finally block writes it outside the lock.
     */
    private volatile boolean executorRunning;

    BackgroundPoster(EventBus eventBus) {
        this.eventBus = eventBus;
        queue = new PendingPostQueue();
    }

    public void enqueue(Subscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
        synchronized (this) {
            queue.enqueue(pendingPost);
            // At most one executor task drains the queue at a time, so events are delivered one by
            // one in queue order.
            if (!executorRunning) {
                executorRunning = true;
                eventBus.getExecutorService().execute(this);
            }
        }
    }

    @Override
    public void run() {
        boolean drained = false;
        try {
            try {
                while (true) {
                    // Waits up to 1000 ms for more posts before exiting, so a burst reuses the
                    // same task.
                    PendingPost pendingPost = queue.poll(1000);
                    if (pendingPost == null) {
                        synchronized (this) {
                            // Check again, this time in synchronized
                            pendingPost = queue.poll();
                            if (pendingPost == null) {
                                executorRunning = false;
                                drained = true;
                                return;
                            }
                        }
                    }
                    eventBus.invokeSubscriber(pendingPost);
                }
            } catch (InterruptedException e) {
                Log.i("Event", Thread.currentThread().getName() + " was interruppted", e);
            }
        } finally {
            // Also clears the flag when interrupted or when a subscriber throws, so the next
            // enqueue starts a new task. After a drained exit the flag may already belong to a
            // task a later enqueue started, so it is left alone.
            if (!drained) {
                executorRunning = false;
            }
        }
    }

}
