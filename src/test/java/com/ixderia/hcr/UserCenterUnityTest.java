/*
 * Drives Unity's account calls on a GameMainActivity from startGame(false), against a fresh
 * SdkServer for each test. Each test logs in itself through login, which lets ShowUserCenter first
 * be tried with no user. Results are read from shown fragments, toasts, UnityPlayer messages and
 * the server's last recorded request per path.
 */
package com.ixderia.hcr;

import static com.ixderia.hcr.GameMainActivityTest.awaitMessage;
import static com.ixderia.hcr.GameMainActivityTest.startGame;
import static com.zenviria.mobilesdk.ChannelCoreTest.allowClick;
import static com.zenviria.mobilesdk.ChannelCoreTest.await;
import static com.zenviria.mobilesdk.ChannelCoreTest.shown;
import static com.zenviria.mobilesdk.ChannelCoreTest.text;
import static com.zenviria.mobilesdk.ChannelCoreTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixderia.server.ChannelEndpoints;
import com.ixderia.server.SdkServer;
import com.zenviria.mobilesdk.net.status.TwUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Unity's account calls (ShowUserCenter, BindPhone, BindAccount) through the bridge, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterUnityTest {
    private SdkServer server;
    private GameMainActivity game;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        // No user is logged in after this start, which the first test relies on to see the log-in
        // toast.
        game = startGame(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Unity logs in as a visitor, as the game starts. */
    private void login() throws Exception {
        game.Login(null);
        awaitMessage("OnLoginSuccess");
    }

    @Test
    public void showUserCenterNeedsALoginThenShowsTheAccountAndCloses() throws Exception {
        game.ShowUserCenter();
        // Without a login, no user center fragment is added and a toast asks for a login instead.
        assertNull(shown(game, "hhUserCenterDialog"));
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());

        login();
        // allowClick resets the channel's click guard so the following ShowUserCenter is not
        // ignored.
        allowClick();
        game.ShowUserCenter();
        Fragment center = shown(game, "hhUserCenterDialog");
        assertEquals("UID: " + TwUserInfo.getInstance().getUid(), text(center, "hh_account_name_tv"));
        view(center, "hh_close_dai_iv").performClick();
        assertNull(shown(game, "hhUserCenterDialog"));
    }

    @Test
    public void bindPhoneReachesUnityAndTheUserCenter() throws Exception {
        login();
        assertFalse(game.IsBindPhone());
        game.BindPhone();
        Fragment page = shown(game, "hhBindMobileDialog");
        ((TextView) view(page, "hh_input_phone_et")).setText("0912345678");
        view(page, "hh_get_verification_tv").performClick();
        // The server puts the verification code into ChannelEndpoints.outbox under the phone
        // number; the test waits for it and types the same code back.
        await(() -> ChannelEndpoints.outbox.containsKey("0912345678"));
        ((TextView) view(page, "hh_input_verification_et")).setText(ChannelEndpoints.outbox.get("0912345678"));
        view(page, "hh_confirm_btn").performClick();
        awaitMessage("OnBindPhoneSucess");
        assertTrue(game.IsBindPhone());
        // A confirmed bind closes the page, and the user center then shows the bound number.
        assertNull(shown(game, "hhBindMobileDialog"));

        allowClick();
        game.ShowUserCenter();
        assertEquals("0912345678", text(shown(game, "hhUserCenterDialog"), "usercenter_sjqr_tv"));
    }

    @Test
    public void bindAccountWithGoogleReachesUnity() throws Exception {
        login();
        assertFalse(game.IsBindAccount());
        game.BindAccount();
        Fragment page = shown(game, "accountbindpage");
        assertEquals(View.VISIBLE, view(page, "ll_bind_fb").getVisibility());
        assertEquals(View.GONE, view(page, "ll_bind_huawei").getVisibility());
        view(page, "ll_bind_gg").performClick();
        // The sign-in intent is fed back as its own result with RESULT_OK, and the game treats
        // that as a completed Google sign-in.
        Intent signIn = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(signIn, Activity.RESULT_OK, signIn);
        awaitMessage("OnBindAccountSucess");
        assertTrue(game.IsBindAccount());
        // The bind sends a /sdk/thirdlogin request with create_account set to 0.
        assertEquals("0", server.last("/sdk/thirdlogin").get("create_account"));
        assertNull(shown(game, "accountbindpage"));
    }

    @Test
    public void deleteAccountFromTheUserCenterLogsOut() throws Exception {
        login();
        String uname = TwUserInfo.getInstance().getUserName();
        allowClick();
        game.ShowUserCenter();
        View delete = view(shown(game, "hhUserCenterDialog"), "hh_delete_account");
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Deleting asks for confirmation in a separate dialog, so the confirm button is looked up
        // in the latest dialog's window.
        view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "hh_delete_sure").performClick();
        awaitMessage("OnLoginOut");
        // The delete request must name the user that was read before the account was deleted.
        assertEquals(uname, server.last("/sdk/deleteaccount").get("uname"));
    }
}
