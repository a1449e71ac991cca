/*
 * Stand-in for the Unity engine's player view (Unity's own classes ship only with a Unity export).
 * A plain FrameLayout that hosts no engine: it makes its activity the current one, and
 * UnitySendMessage prints each message and keeps it in `messages`.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    /** Every message sent to Unity, as "obj.method: msg", oldest first. */
    public static final List<String> messages = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public static void UnitySendMessage(String obj, String method, String msg) {
        String line = obj + "." + method + ": " + msg;
        messages.add(line);
        System.out.println("UnitySendMessage " + line);
    }

    /**
     * This and the lifecycle calls below do nothing here, while Unity's player passes each to its
     * running engine.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void lowMemory() {
    }

    public void newIntent(Intent intent) {
    }
}
