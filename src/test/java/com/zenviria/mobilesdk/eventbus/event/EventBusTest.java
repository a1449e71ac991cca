/*
 * Registers one subscriber with the default EventBus and checks where each event type lands. A
 * String posted from a worker thread must reach the main-thread method, and two Integers must
 * reach a background thread. After unregistering, a further post must not arrive. The subscriber
 * keeps its records in thread-safe fields because the background method runs on another thread.
 */
package com.zenviria.mobilesdk.eventbus.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Delivery by the subscriber methods' thread modes, and unregistering. */
@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    public static class Subscriber {
        final List<String> main = new CopyOnWriteArrayList<>();
        /**
         * Counts down once per Integer event, and the two posts of 1 and 2 bring it to zero, so
         * await returns true only if both were delivered.
         */
        final CountDownLatch background = new CountDownLatch(2);
        volatile Thread backgroundThread;

        public void onEventMainThread(String event) {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            main.add(event);
        }

        public void onEventBackgroundThread(Integer event) {
            backgroundThread = Thread.currentThread();
            background.countDown();
        }
    }

    @Test
    public void postsReachSubscribersOnTheirThreadsUntilUnregistered() throws Exception {
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);

        Thread worker = new Thread(() -> EventBus.getDefault().post("from worker"));
        worker.start();
        worker.join();
        // Runs the work queued on the main looper, where the main-thread delivery is expected,
        // before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[from worker]", subscriber.main.toString());

        EventBus.getDefault().post(1);
        EventBus.getDefault().post(2);
        assertTrue(subscriber.background.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), subscriber.backgroundThread);

        EventBus.getDefault().unregister(subscriber);
        EventBus.getDefault().post("after");
        shadowOf(Looper.getMainLooper()).idle();
        // The list still holds one entry, so the String posted after unregister was never added.
        assertEquals(1, subscriber.main.size());
    }
}
