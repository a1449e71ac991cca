package com.zenviria.mobilesdk.dialog;

import static com.ixderia.hcr.UserCenterUnityTest.noFastClick;
import static com.zenviria.mobilesdk.ChannelCoreTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixderia.server.ChannelEndpoints;
import com.ixderia.server.SdkServer;
import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.ChannelCoreTest;
import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.HhUtilCenter;
import com.zenviria.mobilesdk.haiwai.HhCallBack;
import com.zenviria.mobilesdk.net.model.InitData;
import com.zenviria.mobilesdk.net.status.TwUserInfo;
import com.zenviria.mobilesdk.utils.ImageUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

/** The user centre's screens as a logged-in visitor presses them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HhUserCenterDialogTest {
    private SdkServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        ChannelCoreTest.resetToAFreshStart();
        HhUtilCenter.getInstance().onApplictionCreate(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void loginAsVisitor() throws Exception {
        if (!API.getInstance().isAPPinit) {
            API.getInstance().hhInitSDK(activity, (HhCallBack.HhCallBackListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[]{HhCallBack.HhCallBackListener.class}, (proxy, method, args) -> null));
            await(() -> API.getInstance().isAPPinit);
        }
        TwUserInfo.getInstance().setUid(null);
        API.getInstance().gameLogin(activity);
        await(() -> TwUserInfo.getInstance().getUid() != null);
    }

    private Fragment shown(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    private Fragment showCenter() throws Exception {
        noFastClick();
        API.getInstance().showUserCenter(activity);
        return shown("hhUserCenterDialog");
    }

    private <T extends View> T view(Fragment fragment, String id) {
        return fragment.getView().findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private void press(Fragment fragment, String id) {
        view(fragment, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(Fragment fragment, String id, String text) {
        ((TextView) view(fragment, id)).setText(text);
    }

    @Test
    public void rowsFollowTheLoginTypeAndTheInitData() throws Exception {
        loginAsVisitor();
        Fragment center = showCenter();
        await(() -> view(center, "hh_confirm_zhsj_layout").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(center, "hh_change_psd_layout").getVisibility());
        assertEquals(View.VISIBLE, view(center, "hh_delete_account").getVisibility());
        press(center, "hh_close_dai_iv");
        assertNull(shown("hhUserCenterDialog"));

        ChannelEndpoints.initData.put("login_mode", new JSONArray()).put("del_user_able", "0");
        HhControlCenter.getInstance().doInit(activity, true);
        await(() -> API.getInstance().isAPPinit && "0".equals(InitData.getInstance().data.getDel_user_able()));
        TwUserInfo.getInstance().setLoginType("1");
        Fragment account = showCenter();
        assertEquals(View.VISIBLE, view(account, "hh_change_psd_layout").getVisibility());
        assertEquals(View.GONE, view(account, "hh_confirm_zhsj_layout").getVisibility());
        assertEquals(View.GONE, view(account, "hh_delete_account").getVisibility());
    }

    @Test
    public void changePasswordChecksInOrderThenUpdatesTheStoredPassword() throws Exception {
        loginAsVisitor();
        TwUserInfo.getInstance().setLoginType("1");
        press(showCenter(), "hh_change_psd_layout");
        Fragment page = shown("hhChangePsdDia");
        String[][] refused = {
                {"", "", "", "Please enter the old password"},
                {"old", "", "", "Please enter the new password"},
                {"old", "abc", "", "The new password must have at least 6 characters"},
                {"old", "abcdef", "", "Please enter the new password"},
                {"old", "abcdef", "abc", "The new password must have at least 6 characters"},
                {"old", "abcdef", "abcdeg", "The two passwords differ"},
                {"old", "abcdef", "abcdef", "the old password is wrong"}};
        for (String[] step : refused) {
            noFastClick();
            type(page, "hh_input_oldpsd_et", step[0]);
            type(page, "hh_input_newpsd_et", step[1]);
            type(page, "hh_input_newpsd_et2", step[2]);
            ShadowToast.reset();
            press(page, "hh_change_psd_btn");
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }

        noFastClick();
        type(page, "hh_input_oldpsd_et", ImageUtils.getStringKeyForValue(activity, "tanwan_password"));
        press(page, "hh_change_psd_btn");
        await(() -> shown("hhChangePsdDia") == null);
        assertNull(shown("hhUserCenterDialog"));
        assertEquals("abcdef", server.last("/sdk/changepwd").get("newpwd"));
        assertEquals("abcdef", ImageUtils.getStringKeyForValue(activity, "tanwan_password"));
        assertEquals("abcdef", ImageUtils.getStringKeyForValue(activity, "tanwan_visitor_password"));
    }

    @Test
    public void bindEmailWithItsCodeThenUnbindThroughTheCodePage() throws Exception {
        loginAsVisitor();
        Fragment center = showCenter();
        press(center, "hh_confirm_email_layout");
        Fragment page = shown("hhEmailConfDialog");
        press(page, "hh_get_verification_tv");
        assertEquals("Please enter an email address", ShadowToast.getTextOfLatestToast());
        type(page, "hh_input_email_et", " me@example.com ");
        noFastClick();
        press(page, "hh_get_verification_tv");
        await(() -> "a code was sent to me@example.com".equals(ShadowToast.getTextOfLatestToast()));
        TextView getCode = view(page, "hh_get_verification_tv");
        assertFalse(getCode.isClickable());
        assertTrue(getCode.getText().toString().matches("Get code \\d+S"));

        press(page, "hh_confirm_btn");
        assertEquals("Please agree to the terms first", ShadowToast.getTextOfLatestToast());
        ((CheckBox) view(page, "hh_account_register_is_agree")).setChecked(true);
        press(page, "hh_confirm_btn");
        assertEquals("Please enter the verification code", ShadowToast.getTextOfLatestToast());
        type(page, "hh_input_verification_et", ChannelEndpoints.outbox.get("me@example.com"));
        press(page, "hh_confirm_btn");
        await(() -> shown("hhEmailConfDialog") == null
                && "Change email".equals(((TextView) view(center, "usercenter_bdxx_tv")).getText().toString()));
        assertEquals("me@example.com", server.last("/sdk/bindemail").get("mail"));

        press(center, "hh_confirm_email_layout");
        await(() -> shown("hhVerifyCodeDialog") != null);
        Fragment code = shown("hhVerifyCodeDialog");
        String sent = ChannelEndpoints.outbox.get("me@example.com");
        type(code, "hh_input_verification_et", sent);
        press(code, "hh_confirm_btn");
        await(() -> shown("hhVerifyCodeDialog") == null);
        assertEquals(sent, server.last("/sdk/unbindemail").get("code"));
        assertEquals("me@example.com", server.last("/sdk/unbindemail").get("mail"));
    }

    @Test
    public void bindReminderOnACountedVisitorLoginOnceADayOpensTheBindPage() throws Exception {
        ChannelEndpoints.initData.put("game_enter_total", new JSONArray().put(1).put(2));
        loginAsVisitor();
        HhBindTipsDialog tips = (HhBindTipsDialog) ShadowDialog.getLatestDialog();
        tips.findViewById(activity.getResources().getIdentifier("qianhong_tv_dialog_sure", "id", activity.getPackageName())).performClick();
        assertNotNull(shown("accountbindpage"));
        tips.dismiss();

        loginAsVisitor();
        assertEquals(2, ImageUtils.getIntKeyForValue(activity, "visitor_login_total_count"));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof HhBindTipsDialog).count());
    }

    @Test
    public void agreementTextsShowAndClose() {
        String[][] types = {{"1", "Service agreement", "By using this game"}, {"2", "Privacy policy", "We keep only"}};
        for (String[] type : types) {
            HhBigTextDialog dialog = new HhBigTextDialog();
            Bundle args = new Bundle();
            args.putString("type", type[0]);
            dialog.setArguments(args);
            dialog.show(activity.getFragmentManager(), "bigText");
            Fragment page = shown("bigText");
            assertEquals(type[1], ((TextView) view(page, "tv_tile")).getText().toString());
            assertTrue(((TextView) view(page, "content_text_view")).getText().toString().startsWith(type[2]));
            press(page, "hh_sdk_back_iv");
            assertNull(shown("bigText"));
        }
    }
}
