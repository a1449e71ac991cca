/*
 * Exercises account switching on a GameMainActivity from GameMainActivityTest.startGame, against a
 * fresh SdkServer for each test. Each test takes the visitor id present right after setup and
 * watches results through UnityPlayer.messages and the requests the server recorded. It reads
 * HeartbeatManager's private isStarted flag to see whether the session heartbeat runs. tearDown
 * clears the TwLoginControl handler and resets the channel core, so the next test starts without
 * the previous login state.
 */
package com.ixderia.hcr;

import static com.ixderia.hcr.GameMainActivityTest.awaitMessage;
import static com.ixderia.hcr.GameMainActivityTest.startGame;
import static com.zenviria.mobilesdk.ChannelCoreTest.await;
import static com.zenviria.mobilesdk.ChannelCoreTest.shown;
import static com.zenviria.mobilesdk.ChannelCoreTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixderia.server.SdkServer;
import com.ixnora.bridge.HeartbeatManager;
import com.unity3d.player.UnityPlayer;
import com.zenviria.mobilesdk.ChannelCoreTest;
import com.zenviria.mobilesdk.TwLoginControl;
import com.zenviria.mobilesdk.dialog.SwitchDialog;
import com.zenviria.mobilesdk.dialog.SwitchWarnDialog;
import com.zenviria.mobilesdk.net.status.TwUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Switching account as Unity starts it on GameMainActivity, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest {
    private SdkServer server;
    private GameMainActivity game;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        // Every test reads GetOpenId straight after this call as the visitor to compare against
        // later.
        game = startGame(true);
    }

    @After
    public void tearDown() {
        // setmHandler is set on the class, so the handler outlives the test activity; it is
        // cleared before the channel core is reset.
        TwLoginControl.setmHandler(null);
        ChannelCoreTest.resetToAFreshStart();
        server.stop();
    }

    private static boolean heartbeatRuns() throws Exception {
        // isStarted is private, so it is read by reflection from the singleton; renaming that
        // field makes this helper throw NoSuchFieldException.
        Field started = HeartbeatManager.class.getDeclaredField("isStarted");
        started.setAccessible(true);
        return (boolean) started.get(HeartbeatManager.getInstance());
    }

    @Test
    public void switchLoginEndsTheSessionAndTheDialogLogsTheNewAccountIn() throws Exception {
        String visitor = game.GetOpenId();
        assertFalse(game.IsBindAccount());
        assertTrue(UnityPlayer.messages.contains("SDKManager.OnSdkMessage: OnBindAccountFail"));
        assertTrue(heartbeatRuns());
        // Clearing the list means later contains checks and awaitMessage see only what the switch
        // produces.
        UnityPlayer.messages.clear();

        game.SwitchLogin();
        awaitMessage("OnLoginOut");
        // Switching logs out first, so the heartbeat has already stopped once OnLoginOut has
        // arrived.
        assertFalse(heartbeatRuns());
        DialogFragment login = shown(game, "hhLoginDialog");
        // Calling Login while the chooser is open must not open a second one; assertSame checks
        // that the same fragment is still shown.
        game.Login(null);
        assertSame(login, shown(game, "hhLoginDialog"));
        view(login, "hh_account_register_account").performClick();
        View page = shown(game, "hhRegisterDialog").getView();
        ((EditText) view(page, "hh_register_account")).setText("switcher");
        ((EditText) view(page, "hh_register_password")).setText("secret9");
        view(page, "hh_register_btn").performClick();
        awaitMessage("OnLoginSuccess");
        assertEquals(TwUserInfo.getInstance().getUid(), game.GetCid());
        // The newly registered account gets its own open id, different from the visitor's, and
        // counts as bound.
        assertNotEquals(visitor, game.GetOpenId());
        assertTrue(game.IsBindAccount());
        assertTrue(UnityPlayer.messages.contains("SDKManager.OnSdkMessage: OnBindAccountSucess"));
        assertTrue(heartbeatRuns());
        // A successful registration also dismisses the login chooser that SwitchLogin opened.
        assertNull(shown(game, "hhLoginDialog"));
    }

    @Test
    public void switchWarnAndSwitchDialogButtonsDoTheirJobs() throws Exception {
        String visitor = game.GetOpenId();
        SwitchWarnDialog warn = SwitchWarnDialog.getInstance(game);
        warn.show();
        shadowOf(Looper.getMainLooper()).idle();
        // the window keeps the layout's 280dp width
        assertEquals(Math.round(280 * game.getResources().getDisplayMetrics().density),
                ((ViewGroup) warn.findViewById(android.R.id.content)).getChildAt(0).getWidth());
        // ll_bind only closes the warning. On the second show, ll_switch closes it and also logs
        // out.
        view(warn.getWindow().getDecorView(), "ll_bind").performClick();
        assertFalse(warn.isShowing());
        warn.show();
        view(warn.getWindow().getDecorView(), "ll_switch").performClick();
        assertFalse(warn.isShowing());
        awaitMessage("OnLoginOut");
        // Each tap is reported as a /sdk/track event whose name starts with
        // sdk_click_switchTipsPage_, so exactly two such events must reach the server.
        await(() -> server.received().stream().filter(r -> r.path.equals("/sdk/track")).map(r -> r.get("event"))
                .filter(e -> e.startsWith("sdk_click_switchTipsPage_")).count() == 2);

        UnityPlayer.messages.clear();
        Dialog switcher = SwitchDialog.getInstance(game);
        switcher.show();
        View root = switcher.getWindow().getDecorView();
        // The switch dialog shows the Google row and hides the Huawei row.
        assertEquals(View.VISIBLE, view(root, "ll_switch_gg").getVisibility());
        assertEquals(View.GONE, view(root, "ll_switch_huawei").getVisibility());
        // Choosing guest closes the dialog and logs back in as the same visitor id that setup
        // produced.
        view(root, "ll_switch_guest").performClick();
        assertFalse(switcher.isShowing());
        awaitMessage("OnLoginSuccess");
        assertEquals(visitor, game.GetOpenId());

        switcher.show();
        // The reopened dialog keeps the same window, so root still finds its views. The Google row
        // starts an activity for result with request code 9001.
        view(root, "ll_switch_gg").performClick();
        assertEquals(9001, shadowOf(game).getNextStartedActivityForResult().requestCode);
        view(root, "iv_closed").performClick();
        assertFalse(switcher.isShowing());
    }

    @Test
    public void logoutThenLoginAndTheGuestButtonBringBackTheSameVisitorRegisteredOnce() throws Exception {
        String visitor = game.GetOpenId();
        game.Logout();
        awaitMessage("OnLoginOut");
        UnityPlayer.messages.clear();
        game.Login(null);
        awaitMessage("OnLoginSuccess");
        assertEquals(visitor, game.GetOpenId());

        UnityPlayer.messages.clear();
        ChannelCoreTest.allowClick(); // the login chooser's double-tap guard
        game.SwitchLogin();
        awaitMessage("OnLoginOut");
        view(shown(game, "hhLoginDialog"), "hh_visitor_btn").performClick();
        awaitMessage("OnLoginSuccess");
        assertEquals(visitor, game.GetOpenId());
        // Three visitor logins each send one /sdk/fastreg request: the one from setup, the one
        // after Logout and the one from the guest button. The sdk_register_tr_success event is
        // still counted only once.
        assertEquals(3, server.received().stream().filter(r -> r.path.equals("/sdk/fastreg")).count());
        assertEquals(1, server.received().stream().filter(r -> "sdk_register_tr_success".equals(r.get("event"))).count());
    }
}
