/*
 * Opens the user centre through API.showUserCenter and works its rows and the pages they open,
 * checking visibility, toasts, the requests the server recorded and the stored preferences.
 * showCenter clears the click guard before each opening and returns the dialog by tag. press
 * clicks and then idles the main looper, while type only sets text, so a press must follow it.
 * Email codes are read from ChannelEndpoints.outbox, and init data is changed through
 * ChannelEndpoints.initData before a re-init or login.
 */
package com.zenviria.mobilesdk.dialog;

import static com.zenviria.mobilesdk.ChannelCoreTest.allowClick;
import static com.zenviria.mobilesdk.ChannelCoreTest.await;
import static com.zenviria.mobilesdk.ChannelCoreTest.login;
import static com.zenviria.mobilesdk.ChannelCoreTest.shown;
import static com.zenviria.mobilesdk.ChannelCoreTest.text;
import static com.zenviria.mobilesdk.ChannelCoreTest.view;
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
import com.zenviria.mobilesdk.net.model.InitData;
import com.zenviria.mobilesdk.net.status.TwUserInfo;
import com.zenviria.mobilesdk.utils.ImageUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user centre's screens as a logged-in visitor presses them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HhUserCenterDialogTest {
    private SdkServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        activity = ChannelCoreTest.startFresh();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * allowClick clears the double-tap guard, so a second opening in the same test is not ignored.
     */
    private Fragment showCenter() throws Exception {
        allowClick();
        API.getInstance().showUserCenter(activity);
        return shown(activity, "hhUserCenterDialog");
    }

    /**
     * Idles after the click, so dialogs and toasts posted by the listener exist before the next
     * assertion.
     */
    private void press(Fragment fragment, String id) {
        view(fragment, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(Fragment fragment, String id, String text) {
        ((TextView) view(fragment, id)).setText(text);
    }

    @Test
    public void rowsFollowTheLoginTypeAndTheInitData() throws Exception {
        login(activity);
        Fragment center = showCenter();
        // By default the bind row is shown and the delete row is visible, while the
        // change-password row stays hidden.
        await(() -> view(center, "hh_confirm_zhsj_layout").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(center, "hh_change_psd_layout").getVisibility());
        assertEquals(View.VISIBLE, view(center, "hh_delete_account").getVisibility());
        press(center, "hh_close_dai_iv");
        assertNull(shown(activity, "hhUserCenterDialog"));

        // JSONObject.put returns the same object, so both keys are set in one chain. The re-init
        // then waits until InitData actually holds del_user_able "0" before the centre is
        // reopened.
        ChannelEndpoints.initData.put("login_mode", new JSONArray()).put("del_user_able", "0");
        HhControlCenter.getInstance().doInit(activity, true);
        await(() -> API.getInstance().isAPPinit && "0".equals(InitData.getInstance().data.getDel_user_able()));
        // With login type "1", the change-password row shows and the bind and delete rows are
        // hidden.
        TwUserInfo.getInstance().setLoginType("1");
        Fragment account = showCenter();
        assertEquals(View.VISIBLE, view(account, "hh_change_psd_layout").getVisibility());
        assertEquals(View.GONE, view(account, "hh_confirm_zhsj_layout").getVisibility());
        assertEquals(View.GONE, view(account, "hh_delete_account").getVisibility());
    }

    @Test
    public void changePasswordChecksInOrderThenUpdatesTheStoredPassword() throws Exception {
        login(activity);
        TwUserInfo.getInstance().setLoginType("1");
        press(showCenter(), "hh_change_psd_layout");
        Fragment page = shown(activity, "hhChangePsdDia");
        // Columns are the old password, the new one, the confirmation and the expected toast, in
        // the order the checks run. Row 4 passes the new password "abcdef" but leaves the
        // confirmation empty and gets "Please enter the new password". Only the last row reaches
        // the server, which rejects "old".
        String[][] refused = {
                {"", "", "", "Please enter the old password"},
                {"old", "", "", "Please enter the new password"},
                {"old", "abc", "", "The new password must have at least 6 characters"},
                {"old", "abcdef", "", "Please enter the new password"},
                {"old", "abcdef", "abc", "The new password must have at least 6 characters"},
                {"old", "abcdef", "abcdeg", "The two passwords differ"},
                {"old", "abcdef", "abcdef", "the old password is wrong"}};
        for (String[] step : refused) {
            // The guard is cleared and the toast record reset on each step, so the await sees only
            // the toast from this press.
            allowClick();
            type(page, "hh_input_oldpsd_et", step[0]);
            type(page, "hh_input_newpsd_et", step[1]);
            type(page, "hh_input_newpsd_et2", step[2]);
            ShadowToast.reset();
            press(page, "hh_change_psd_btn");
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }

        allowClick();
        // Only the old password is retyped, with the real stored one; both new fields still hold
        // "abcdef" from the last step.
        type(page, "hh_input_oldpsd_et", ImageUtils.getStringKeyForValue(activity, "tanwan_password"));
        press(page, "hh_change_psd_btn");
        // Success closes both the page and the centre, and the new password is written to both
        // stored keys.
        await(() -> shown(activity, "hhChangePsdDia") == null);
        assertNull(shown(activity, "hhUserCenterDialog"));
        assertEquals("abcdef", server.last("/sdk/changepwd").get("newpwd"));
        assertEquals("abcdef", ImageUtils.getStringKeyForValue(activity, "tanwan_password"));
        assertEquals("abcdef", ImageUtils.getStringKeyForValue(activity, "tanwan_visitor_password"));
    }

    @Test
    public void bindEmailWithItsCodeThenUnbindThroughTheCodePage() throws Exception {
        login(activity);
        Fragment center = showCenter();
        press(center, "hh_confirm_email_layout");
        Fragment page = shown(activity, "hhEmailConfDialog");
        press(page, "hh_get_verification_tv");
        assertEquals("Please enter an email address", ShadowToast.getTextOfLatestToast());
        // The surrounding spaces are trimmed, as the toast naming the bare address shows.
        type(page, "hh_input_email_et", " me@example.com ");
        // The first press went through the guard, so it is cleared before the second.
        allowClick();
        press(page, "hh_get_verification_tv");
        await(() -> "a code was sent to me@example.com".equals(ShadowToast.getTextOfLatestToast()));
        TextView getCode = view(page, "hh_get_verification_tv");
        // While the countdown runs, the button cannot be clicked and reads "Get code <seconds>S".
        assertFalse(getCode.isClickable());
        assertTrue(getCode.getText().toString().matches("Get code \\d+S"));

        // Confirm checks the terms box before the code, and the code before sending anything.
        press(page, "hh_confirm_btn");
        assertEquals("Please agree to the terms first", ShadowToast.getTextOfLatestToast());
        ((CheckBox) view(page, "hh_account_register_is_agree")).setChecked(true);
        press(page, "hh_confirm_btn");
        assertEquals("Please enter the verification code", ShadowToast.getTextOfLatestToast());
        type(page, "hh_input_verification_et", ChannelEndpoints.outbox.get("me@example.com"));
        press(page, "hh_confirm_btn");
        // Waits until the page has closed and the centre's label has changed to "Change email",
        // which shows that the bind was applied.
        await(() -> shown(activity, "hhEmailConfDialog") == null
                && "Change email".equals(text(center, "usercenter_bdxx_tv")));
        assertEquals("me@example.com", server.last("/sdk/bindemail").get("mail"));

        // With an email bound, the same row opens the code page for unbinding. The code is read
        // from the outbox once that page is up.
        press(center, "hh_confirm_email_layout");
        await(() -> shown(activity, "hhVerifyCodeDialog") != null);
        Fragment code = shown(activity, "hhVerifyCodeDialog");
        String sent = ChannelEndpoints.outbox.get("me@example.com");
        type(code, "hh_input_verification_et", sent);
        press(code, "hh_confirm_btn");
        await(() -> shown(activity, "hhVerifyCodeDialog") == null);
        assertEquals(sent, server.last("/sdk/unbindemail").get("code"));
        assertEquals("me@example.com", server.last("/sdk/unbindemail").get("mail"));
    }

    @Test
    public void bindReminderOnACountedVisitorLoginOnceADayOpensTheBindPage() throws Exception {
        // Visitor login counts 1 and 2 are both listed.
        ChannelEndpoints.initData.put("game_enter_total", new JSONArray().put(1).put(2));
        String visitor = login(activity);
        HhBindTipsDialog tips = (HhBindTipsDialog) ShadowDialog.getLatestDialog();
        assertEquals("Bind your account to keep your progress safe: " + visitor,
                text(tips.getWindow().getDecorView(), "qianhong_tv_dialog_content1"));
        // Confirming the reminder opens the bind page under the tag "accountbindpage".
        view(tips.getWindow().getDecorView(), "qianhong_tv_dialog_sure").performClick();
        assertNotNull(shown(activity, "accountbindpage"));
        tips.dismiss();

        login(activity);
        // The second login raised the stored count to 2, a listed value, yet only one reminder was
        // ever shown, since it appears once a day.
        assertEquals(2, ImageUtils.getIntKeyForValue(activity, "visitor_login_total_count"));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof HhBindTipsDialog).count());
    }

    @Test
    public void agreementTextsShowAndClose() {
        // Columns are the type argument, the expected title and the start of the body text.
        String[][] types = {{"1", "Service agreement", "By using this game"}, {"2", "Privacy policy", "We keep only"}};
        for (String[] type : types) {
            HhBigTextDialog dialog = new HhBigTextDialog();
            Bundle args = new Bundle();
            args.putString("type", type[0]);
            dialog.setArguments(args);
            dialog.show(activity.getFragmentManager(), "bigText");
            Fragment page = shown(activity, "bigText");
            assertEquals(type[1], text(page, "tv_tile"));
            assertTrue(text(page, "content_text_view").startsWith(type[2]));
            // The back icon dismisses the dialog, so the tag no longer resolves.
            press(page, "hh_sdk_back_iv");
            assertNull(shown(activity, "bigText"));
        }
    }
}
