/*
 * Reflection-based event bus. register scans a subscriber's public methods into subscriptions
 * keyed by argument class. post copies the matching subscriptions under the lock and then calls
 * each one on the thread its mode asks for. Main-thread delivery goes through mainHandler and
 * background delivery through backgroundPoster, which gets the bus so it can call back into
 * invokeSubscriber. unregister marks subscriptions inactive, so posts already queued are skipped.
 */
package com.zenviria.mobilesdk.eventbus.event;

import android.os.Handler;
import android.os.Looper;

import com.zenviria.mobilesdk.log.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's event bus. A subscriber's public one-argument methods named onEvent (called on the
 * posting thread), onEventMainThread (main thread) and onEventBackgroundThread (a background
 * thread, in order) receive every posted event of their argument's type or a subtype.
 */
public class EventBus {
    private static EventBus defaultInstance;
    private final Map<Class<?>, List<Subscription>> subscriptions = new HashMap<>();
    private final ExecutorService executorService = Executors.newCachedThreadPool();
    private final BackgroundPoster backgroundPoster = new BackgroundPoster(this);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized EventBus getDefault() {
        if (defaultInstance == null) {
            defaultInstance = new EventBus();
        }
        return defaultInstance;
    }

    public synchronized void register(Object subscriber) {
        // getMethods includes inherited public methods. Any suffix after "onEvent" becomes the
        // thread mode, so an unknown suffix is delivered on the posting thread. Registering the
        // same object twice adds its methods twice, and each event then reaches it twice.
        for (Method method : subscriber.getClass().getMethods()) {
            String name = method.getName();
            if (name.startsWith("onEvent") && method.getParameterTypes().length == 1) {
                Class<?> type = method.getParameterTypes()[0];
                List<Subscription> list = subscriptions.get(type);
                if (list == null) {
                    list = new ArrayList<>();
                    subscriptions.put(type, list);
                }
                list.add(new Subscription(subscriber, method, name.substring("onEvent".length())));
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (List<Subscription> list : subscriptions.values()) {
            // Walks backwards so that removing index i does not skip the next entry.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).subscriber == subscriber) {
                    // Cleared before removal, so a copy already taken by post, or a queued post,
                    // is not delivered.
                    list.get(i).active = false;
                    list.remove(i);
                }
            }
        }
    }

    public void post(final Object event) {
        List<Subscription> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Class<?>, List<Subscription>> entry : subscriptions.entrySet()) {
                // isInstance matches subtypes: an event of class B that extends A reaches the
                // subscribers of both A and B.
                if (entry.getKey().isInstance(event)) {
                    targets.addAll(entry.getValue());
                }
            }
        }
        // Subscribers run outside the lock, so they can themselves register, unregister or post.
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (final Subscription subscription : targets) {
            if ("MainThread".equals(subscription.threadMode) && !onMain) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        invokeSubscriber(subscription, event);
                    }
                });
            } else if ("BackgroundThread".equals(subscription.threadMode) && onMain) {
                backgroundPoster.enqueue(subscription, event);
            } else {
                // Covers the empty mode, MainThread already on the main thread, BackgroundThread
                // already off it, and unknown modes.
                invokeSubscriber(subscription, event);
            }
        }
    }

    ExecutorService getExecutorService() {
        return executorService;
    }

    void invokeSubscriber(PendingPost pendingPost) {
        invokeSubscriber(pendingPost.subscription, pendingPost.event);
    }

    private void invokeSubscriber(Subscription subscription, Object event) {
        if (!subscription.active) {
            return;
        }
        try {
            subscription.method.invoke(subscription.subscriber, event);
        } catch (Exception e) {
            // getCause holds the subscriber's own exception when invoke wraps it; a failing
            // subscriber is only logged, and the remaining targets still get the event.
            Log.e("Event", "subscriber " + subscription.method + " failed: " + e.getCause());
        }
    }
}
