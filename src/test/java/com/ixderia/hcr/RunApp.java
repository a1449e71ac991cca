/*
 * Walks the app from its launcher activity to a logged-in game screen and prints what each step
 * shows. start builds each activity from an intent, text reads a labelled view, and show walks a
 * view tree. run chains them: the intent the consent screen fires becomes the game activity. The
 * game's login is then pumped on the main looper until an open id appears, and the SdkServer
 * started first is stopped at the end.
 */
package com.ixderia.hcr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixderia.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start example, run by `mvn -q test -Dtest=RunApp`. It does the host's part only: starts the
 * server stand-in, launches the app's launcher activity, accepts the consent, then acts as the
 * Unity engine on GameMainActivity. UnityPlayer prints each message sent to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        SdkServer server = SdkServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The package manager supplies the intent, so the activity declared as launcher in the
        // manifest is the one opened first.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity gate = start(launch);
        show(gate.getWindow().getDecorView());
        System.out.println("tap \"" + text(gate, "btn_ok") + "\"");
        // Tapping agree is what makes the consent screen start the next activity, which is read
        // back below with getNextStartedActivity.
        gate.findViewById(gate.getResources().getIdentifier("btn_ok", "id", gate.getPackageName())).performClick();

        // The cast fails with ClassCastException if the consent screen starts anything other than
        // GameMainActivity.
        GameMainActivity game = (GameMainActivity) start(shadowOf(gate).getNextStartedActivity());
        System.out.println("Unity: InitUnityCallBackGameObject, SubmitExtraData 1 2 3, Login(null)");
        game.InitUnityCallBackGameObject("SDKManager", "OnSdkMessage");
        for (int code = 1; code <= 3; code++) {
            game.SubmitExtraData("", code);
        }
        game.Login(null);
        // Login answers asynchronously, so each pass runs the queued main-looper tasks and then
        // sleeps 10 ms. After 500 passes, about 5 seconds plus task time, the loop gives up and
        // prints whatever GetOpenId holds.
        for (int i = 0; i < 500 && game.GetOpenId().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("GetOpenId " + game.GetOpenId() + ", GetUserName " + game.GetUserName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // If login left a dialog showing, its window is printed instead of the game screen.
        show(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : game.getWindow().getDecorView());
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            System.out.println("    toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        server.stop();
    }

    private static Activity start(Intent intent) throws Exception {
        // The class named in the intent is loaded by reflection, so any activity can be built;
        // asSubclass throws if the class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("Started " + activity.getComponentName().flattenToShortString());
        return activity;
    }

    private static String text(Activity activity, String id) {
        return ((TextView) activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()))).getText().toString();
    }

    /** Prints the visible texts and views of a screen. */
    private static void show(View view) {
        // A hidden view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("    " + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        } else if (!(view instanceof ViewGroup) || view.getClass().getName().startsWith("com.unity3d")) {
            System.out.println("    " + view.getClass().getSimpleName() + (view.hasOnClickListeners() ? " (tappable)" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
