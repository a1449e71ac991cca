package com.ixderia.hcr;

import static com.zenviria.mobilesdk.ChannelCoreTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixderia.server.ChannelEndpoints;
import com.ixderia.server.SdkServer;
import com.unity3d.player.UnityPlayer;
import com.zenviria.mobilesdk.ChannelCoreTest;
import com.zenviria.mobilesdk.net.status.TwBaseInfo;
import com.zenviria.mobilesdk.net.status.TwUserInfo;
import com.zenviria.mobilesdk.utils.IsFastClickUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Unity's account calls (ShowUserCenter, BindPhone, BindAccount) through the bridge, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterUnityTest {
    private SdkServer server;
    private GameMainActivity game;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        ChannelCoreTest.resetToAFreshStart();
        TwBaseInfo.mobile = "";
        UnityPlayer.messages.clear();
        game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        game.InitUnityCallBackGameObject("SDKManager", "OnSdkMessage");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Unity logs in as a visitor, as the game starts. */
    private void login() throws Exception {
        game.Login(null);
        await(() -> UnityPlayer.messages.contains("SDKManager.OnSdkMessage: OnLoginSuccess"));
    }

    private Fragment shown(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        game.getFragmentManager().executePendingTransactions();
        return game.getFragmentManager().findFragmentByTag(tag);
    }

    private View view(Fragment fragment, String id) {
        return fragment.getView().findViewById(game.getResources().getIdentifier(id, "id", game.getPackageName()));
    }

    /** API's 300 ms guard shares its clock with every button: a test presses faster than a user. */
    public static void noFastClick() throws Exception {
        Field last = IsFastClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    @Test
    public void showUserCenterNeedsALoginThenShowsTheAccountAndCloses() throws Exception {
        game.ShowUserCenter();
        assertNull(shown("hhUserCenterDialog"));
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());

        login();
        noFastClick();
        game.ShowUserCenter();
        Fragment center = shown("hhUserCenterDialog");
        assertEquals("UID: " + TwUserInfo.getInstance().getUid(), ((TextView) view(center, "hh_account_name_tv")).getText().toString());
        view(center, "hh_close_dai_iv").performClick();
        assertNull(shown("hhUserCenterDialog"));
    }

    @Test
    public void bindPhoneReachesUnityAndTheUserCenter() throws Exception {
        login();
        assertFalse(game.IsBindPhone());
        game.BindPhone();
        Fragment page = shown("hhBindMobileDialog");
        ((TextView) view(page, "hh_input_phone_et")).setText("0912345678");
        view(page, "hh_get_verification_tv").performClick();
        await(() -> ChannelEndpoints.outbox.containsKey("0912345678"));
        ((TextView) view(page, "hh_input_verification_et")).setText(ChannelEndpoints.outbox.get("0912345678"));
        view(page, "hh_confirm_btn").performClick();
        await(() -> UnityPlayer.messages.contains("SDKManager.OnSdkMessage: OnBindPhoneSucess"));
        assertTrue(game.IsBindPhone());
        assertNull(shown("hhBindMobileDialog"));

        noFastClick();
        game.ShowUserCenter();
        assertEquals("0912345678", ((TextView) view(shown("hhUserCenterDialog"), "usercenter_sjqr_tv")).getText().toString());
    }

    @Test
    public void bindAccountWithGoogleReachesUnity() throws Exception {
        login();
        assertFalse(game.IsBindAccount());
        game.BindAccount();
        Fragment page = shown("accountbindpage");
        assertEquals(View.VISIBLE, view(page, "ll_bind_fb").getVisibility());
        assertEquals(View.GONE, view(page, "ll_bind_huawei").getVisibility());
        view(page, "ll_bind_gg").performClick();
        Intent signIn = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(signIn, Activity.RESULT_OK, signIn);
        await(() -> UnityPlayer.messages.contains("SDKManager.OnSdkMessage: OnBindAccountSucess"));
        assertTrue(game.IsBindAccount());
        assertEquals("0", server.last("/sdk/thirdlogin").get("create_account"));
        assertNull(shown("accountbindpage"));
    }

    @Test
    public void deleteAccountFromTheUserCenterLogsOut() throws Exception {
        login();
        String uname = TwUserInfo.getInstance().getUserName();
        noFastClick();
        game.ShowUserCenter();
        View delete = view(shown("hhUserCenterDialog"), "hh_delete_account");
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(game.getResources().getIdentifier("hh_delete_sure", "id", game.getPackageName())).performClick();
        await(() -> UnityPlayer.messages.contains("SDKManager.OnSdkMessage: OnLoginOut"));
        assertEquals(uname, server.last("/sdk/deleteaccount").get("uname"));
    }
}
