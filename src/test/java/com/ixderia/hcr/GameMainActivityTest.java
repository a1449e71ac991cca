/*
 * Starts GameMainActivity under Robolectric with a local SdkServer and calls it the way Unity
 * would, through its public methods. Results addressed to Unity are read from UnityPlayer.messages
 * as entries of the form "object.method: message", so startGame first names the callback object
 * and awaitMessage waits for an entry. Each test checks one side: start-up requests and OAID
 * handling, privacy pages, values Unity reads, and lifecycle forwarding to SGProxy's listeners.
 */
package com.ixderia.hcr;

import static com.zenviria.mobilesdk.ChannelCoreTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.common.ActivityListenerAdapter;
import com.cynevel.sdk.plugin.pay.PayProxy;
import com.cynevel.sdk.plugin.user.UserProxy;
import com.cynevel.sdk.utils.DeviceUtil;
import com.ixderia.hcr.privacy.ProtocolNewActivity;
import com.ixderia.server.SdkServer;
import com.unity3d.player.UnityPlayer;
import com.zenviria.mobilesdk.ChannelCoreTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** GameMainActivity as Android starts it and Unity drives it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameMainActivityTest {
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        // messages is static, so entries from an earlier test are dropped.
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A fresh start of the SDK, then the game as Unity starts it, with its callback object named; logged in as a visitor if asked. */
    public static GameMainActivity startGame(boolean login) throws InterruptedException {
        // Public and static so other test classes can start the game the same way, beginning from
        // a reset SDK.
        ChannelCoreTest.resetToAFreshStart();
        // Cleared after the reset so only messages of this start are seen.
        UnityPlayer.messages.clear();
        GameMainActivity game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        // Every message from here is delivered to SDKManager.OnSdkMessage, the pair awaitMessage
        // matches.
        game.InitUnityCallBackGameObject("SDKManager", "OnSdkMessage");
        if (login) {
            // Waiting for OnLoginSuccess means callers get a game that is already logged in.
            game.Login(null);
            awaitMessage("OnLoginSuccess");
        }
        return game;
    }

    /** Waits until Unity's callback object has got this message. */
    public static void awaitMessage(String name) throws InterruptedException {
        await(() -> UnityPlayer.messages.contains("SDKManager.OnSdkMessage: " + name));
    }

    /** InitSdk: the OAID reaches DeviceUtil, SGProxy loads the asset plugins and the channel SDK starts at the stand-in. */
    @Test
    public void gameStartInitialisesTheSdks() throws Exception {
        // ANDROID_ID is set before the activity is built, so it is in place when InitSdk runs.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        GameMainActivity game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        String oaid = DeviceUtil.getOAID(game);
        // The OAID must be real: neither empty nor starting with the all-zero prefix.
        assertFalse(oaid.isEmpty() || oaid.startsWith("00000000"));
        assertTrue(UserProxy.getInstance().isSupportUserPlugin(101));
        assertTrue(PayProxy.getInstance().isSupportPayPlugin(201));
        // Both requests reach the server some time after start-up, so the test waits for each.
        await(() -> server.last("/sdk/init") != null && server.last("/deviceActivation") != null);
        assertEquals("1001", server.last("/sdk/init").get("appid"));
        assertEquals(oaid, server.last("/deviceActivation").get("oaid"));

        // A supplier giving an all-zero OAID leaves DeviceUtil with an empty one.
        game.OnSupport(false, () -> "00000000-0000-0000-0000-000000000000");
        assertEquals("", DeviceUtil.getOAID(game));
    }

    /** SERVICE_TERMS opens page 1, PRIVACY_POLICY page 2, any other value nothing. */
    @Test
    public void showPrivacyDialogOpensTheMatchingPage() {
        GameMainActivity game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        // COOKIES stands for any unrecognised type.
        String[] types = {"SERVICE_TERMS", "PRIVACY_POLICY", "COOKIES"};
        for (int i = 0; i < types.length; i++) {
            game.ShowPrivacyDialog(types[i]);
            // ShowPrivacyDialog's work runs once the main looper is idled, before the next started
            // activity is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(game).getNextStartedActivity();
            if (i == 2) {
                assertNull(started);
            } else {
                assertEquals(ProtocolNewActivity.class.getName(), started.getComponent().getClassName());
                assertEquals(i + 1, started.getIntExtra("type", 0));
            }
        }
    }

    /** Results reach the callback object Unity named; the splash comes and goes; device id and battery follow the device. */
    @Test
    public void unityGetsResultsSplashAndDeviceFacts() throws Exception {
        GameMainActivity game = startGame(true);
        assertFalse(game.GetOpenId().isEmpty());
        assertFalse(game.GetUserName().isEmpty());

        // The splash is added after the existing children, so it sits at index views; HideSplash
        // takes effect once the looper is idled and the count goes back.
        int views = game.mUnityPlayer.getChildCount();
        game.onShowSplash();
        View splash = game.mUnityPlayer.getChildAt(views);
        assertNotNull(splash.getBackground());
        game.HideSplash();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(views, game.mUnityPlayer.getChildCount());

        // GetDeviceID returns the id the activation request sent.
        assertEquals(server.last("/deviceActivation").get("device_id"), game.GetDeviceID());
        assertEquals(100f, game.GetBatteryLevel(), 0);
        // Before any broadcast the level reads 100; a battery broadcast with level 42 of scale 100
        // then reads 42 once delivered.
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42).putExtra("scale", 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42f, game.GetBatteryLevel(), 0);
    }

    /** The activity's lifecycle and results reach the plugin SDK's activity listeners. */
    @Test
    public void lifecycleReachesTheSdkListeners() {
        ActivityController<GameMainActivity> controller = Robolectric.buildActivity(GameMainActivity.class).setup();
        List<String> events = new ArrayList<>();
        // Records each forwarded callback by name so the order can be compared at the end.
        ActivityListenerAdapter listener = new ActivityListenerAdapter() {
            public void onPause() {
                events.add("pause");
            }

            public void onResume() {
                events.add("resume");
            }

            public void onStop() {
                events.add("stop");
            }

            public void onRestart() {
                events.add("restart");
            }

            public void onNewIntent(Intent intent) {
                events.add("newIntent");
            }

            public void onWindowFocusChanged(boolean hasFocus) {
                events.add("focus " + hasFocus);
            }

            public void onConfigurationChanged(Configuration config) {
                events.add("config " + config.orientation);
            }

            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
                events.add("permissions " + requestCode);
            }

            public void onBackPressed() {
                events.add("back");
            }
        };
        // Registered after setup, so creation callbacks are not recorded; unregistered in finally
        // so the process-wide SGProxy keeps no listener from this test.
        SGProxy.getInstance().registerActivityListener(listener);
        try {
            // restart also passes through onStart, which the listener does not record, so the list
            // shows restart then resume.
            controller.pause().stop().restart().resume();
            controller.newIntent(new Intent());
            controller.windowFocusChanged(false);
            Configuration config = new Configuration(controller.get().getResources().getConfiguration());
            config.orientation = Configuration.ORIENTATION_LANDSCAPE;
            controller.configurationChange(config);
            // The permission result and the back press are called on the activity directly, with
            // request code 15.
            controller.get().onRequestPermissionsResult(15, new String[]{"android.permission.POST_NOTIFICATIONS"}, new int[]{0});
            controller.get().onBackPressed();
        } finally {
            SGProxy.getInstance().unregisterActivityListener(listener);
        }
        assertEquals(Arrays.asList("pause", "stop", "restart", "resume", "newIntent", "focus false",
                "config " + Configuration.ORIENTATION_LANDSCAPE, "permissions 15", "back"), events);
    }
}
