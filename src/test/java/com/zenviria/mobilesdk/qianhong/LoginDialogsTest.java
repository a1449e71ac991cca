/*
 * Drives the SDK's login dialogs in Robolectric the way a player would. Each test starts a local
 * SdkServer and a fresh activity, initialises the SDK with a listener, types into dialog fields
 * found by resource id and clicks their buttons. It then checks the toasts, which dialogs are
 * still shown, the user handed to the listener, the requests the server received and the values
 * kept in shared preferences. Input rejected on the device is checked at once, while anything
 * answered by the server is waited for with await.
 */
package com.zenviria.mobilesdk.qianhong;

import static com.zenviria.mobilesdk.ChannelCoreTest.await;
import static com.zenviria.mobilesdk.ChannelCoreTest.shown;
import static com.zenviria.mobilesdk.ChannelCoreTest.text;
import static com.zenviria.mobilesdk.ChannelCoreTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.ixderia.server.ChannelEndpoints;
import com.ixderia.server.SdkServer;
import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.ChannelCoreTest;
import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.TwHttpRequestCenter;
import com.zenviria.mobilesdk.TwLoginControl;
import com.zenviria.mobilesdk.net.model.LoginInfo;
import com.zenviria.mobilesdk.net.service.BaseService;
import com.zenviria.mobilesdk.utils.ImageUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.List;
import java.util.stream.Collectors;

/** The login screens as the player uses them: the buttons of each dialog against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogsTest {
    private SdkServer server;
    private Activity activity;
    /**
     * Its user field stays null until a login succeeds, and the tests wait on that field becoming
     * non-null.
     */
    private final ChannelCoreTest.Listener listener = new ChannelCoreTest.Listener();

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        activity = ChannelCoreTest.startFresh();
    }

    @After
    public void tearDown() {
        // Sets TwLoginControl's handler back to null so nothing this test left there carries into
        // the next one.
        TwLoginControl.setmHandler(null);
        server.stop();
    }

    private void init() throws InterruptedException {
        API.getInstance().hhInitSDK(activity, listener);
        // hhInitSDK returns before initialisation ends, and the dialogs opened later depend on the
        // init answer, such as the login_mode list that decides which sign-in rows are visible.
        await(() -> API.getInstance().isAPPinit);
    }

    private List<SdkServer.Request> requests(String url) {
        // Requests are matched on the URL's path only, so a constant such as BaseService.LOGIN_URL
        // matches what the server logged, and results keep the order received() returns them in.
        String path = URI.create(url).getPath();
        return server.received().stream().filter(r -> r.path.equals(path)).collect(Collectors.toList());
    }

    /** An account made on the server through the register request. */
    private void register(String name, String pwd) throws InterruptedException {
        // A lambda cannot assign a local, so the callback writes into a one-element array and
        // await polls until it is set; the answer itself is not checked.
        String[] answer = new String[1];
        // This request is logged at the register URL too, which is why the register-page test
        // expects one such request before its own page sends any.
        TwHttpRequestCenter.getInstance().doRegister(name, pwd, result -> answer[0] = result);
        await(() -> answer[0] != null);
    }

    private DialogFragment loginDialog() {
        API.getInstance().showTwChooseLoginDialog(activity);
        // Returns the dialog by its fragment tag; the tests treat a null from shown as the dialog
        // being gone.
        return shown(activity, "hhLoginDialog");
    }

    private void type(DialogFragment dialog, String id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }

    /** Opens the login history, moves the focus to the password field (which closes it) and opens it again. */
    private void reopenHistory(DialogFragment dialog) {
        view(dialog, "hh_account_login_more").performClick();
        View password = view(dialog, "hh_account_login_password");
        // Calls the focus listener directly to act as the password field gaining focus, which is
        // what closes the history popup.
        password.getOnFocusChangeListener().onFocusChange(password, true);
        view(dialog, "hh_account_login_more").performClick();
        // The popup is showing after the second click, so closing it through focus did not stop
        // the button from opening it again.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    private String string(String name) {
        // Looks the string up by resource name so the expected toast text follows the app's own
        // resources.
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    @Test
    public void accountLoginChecksTheInputAndLogsInWithTheServersAnswer() throws Exception {
        init();
        register("player1", "secret1");
        DialogFragment dialog = loginDialog();
        // The dialog shown is the one QhLoginDialog.getInstance returns, and clearAllDialog must
        // dismiss it.
        assertSame(dialog, QhLoginDialog.getInstance());
        TwLoginControl.clearAllDialog();
        assertNull(shown(activity, "hhLoginDialog"));

        dialog = loginDialog();
        // With the default init answer, the Google row is shown and the Huawei row is hidden.
        assertEquals(View.VISIBLE, view(dialog, "ll_google").getVisibility());
        assertEquals(View.GONE, view(dialog, "ll_huawei").getVisibility());
        // A two-letter account is rejected on the device with the hh_acount_check toast, and a
        // five-character password with hh_password_null; neither attempt sends a login request.
        type(dialog, "hh_account_login_account", "pl");
        type(dialog, "hh_account_login_password", "secret1");
        view(dialog, "hh_account_login_log").performClick();
        assertEquals(string("hh_acount_check"), ShadowToast.getTextOfLatestToast());
        type(dialog, "hh_account_login_account", "player1");
        type(dialog, "hh_account_login_password", "12345");
        view(dialog, "hh_account_login_log").performClick();
        assertEquals(string("hh_password_null"), ShadowToast.getTextOfLatestToast());
        assertTrue(requests(BaseService.LOGIN_URL).isEmpty());

        // A wrong password does reach the server. The server's message becomes the toast, no user
        // is passed on and the dialog stays open.
        type(dialog, "hh_account_login_password", "wrong12");
        view(dialog, "hh_account_login_log").performClick();
        await(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(listener.user);
        assertNotNull(shown(activity, "hhLoginDialog"));

        type(dialog, "hh_account_login_password", "secret1");
        view(dialog, "hh_account_login_log").performClick();
        await(() -> listener.user != null);
        assertEquals("player1", listener.user.getUserName());
        assertNull(shown(activity, "hhLoginDialog"));
        // Index 1 is the second login request, since the first carried the wrong password.
        assertEquals("secret1", requests(BaseService.LOGIN_URL).get(1).get("pwd"));
        // A successful account login records tanwan_type as 1; deleting the remembered account in
        // the history test sets it to -1.
        assertEquals("1", ImageUtils.getStringKeyForValue(activity, "tanwan_type"));
        // the remembered account and password stay out of the app's backups
        assertEquals(0, activity.getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP);
    }

    @Test
    public void visitorButtonRegistersAVisitorAndLogsIn() throws Exception {
        init();
        // The visitor path creates its own account through one fast-register request, and the name
        // it stores must equal the user given to the listener.
        view(loginDialog(), "hh_visitor_btn").performClick();
        await(() -> listener.user != null);
        assertEquals(1, requests(BaseService.FAST_REG_URL).size());
        assertEquals(listener.user.getUserName(), ImageUtils.getStringKeyForValue(activity, "tanwan_visitor_account"));
        assertNull(shown(activity, "hhLoginDialog"));
    }

    @Test
    public void googleFacebookAndHuaweiSignInThenLogInThroughTheServer() throws Exception {
        // All three third-party rows are switched on in the init answer before init reads it.
        ChannelEndpoints.initData.put("login_mode", new JSONArray().put("google").put("facebook").put("huawei"));
        init();
        // Each row holds the button id, the source expected in the third-party login request and
        // the request code the sign-in activity must be started with.
        String[][] buttons = {{"hh_google_btn", "google", "9001"}, {"hh_fb_btn", "facebook", "64206"},
                {"hh_huawei_btn", "huawei", "" + API.CODE_HUAWEI_SIGIN}};
        for (String[] button : buttons) {
            // Cleared so that await waits for this button's login rather than the previous one.
            listener.user = null;
            DialogFragment dialog = loginDialog();
            // The button's parent row is what login_mode shows or hides.
            assertEquals(View.VISIBLE, ((View) view(dialog, button[0]).getParent()).getVisibility());
            view(dialog, button[0]).performClick();
            assertNull(shown(activity, "hhLoginDialog"));
            ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(button[2], "" + signIn.requestCode);
            // Hands the sign-in activity's own intent back as RESULT_OK, as if the player had
            // signed in, and the SDK then logs in through the server.
            API.getInstance().twOnActivityResult(signIn.requestCode, Activity.RESULT_OK, signIn.intent);
            await(() -> listener.user != null);
            // The newest third-party login request must name the provider whose button was
            // clicked.
            assertEquals(button[1], requests(BaseService.THIRD_LOGIN_URL).get(requests(BaseService.THIRD_LOGIN_URL).size() - 1).get("source"));
        }
        assertEquals(3, requests(BaseService.THIRD_LOGIN_URL).size());
    }

    @Test
    public void loginHistoryFillsTheFieldsAndForgetsADeletedAccount() throws Exception {
        init();
        // alice is added first and so becomes row 0 of the history, with bobby as row 1; bobby is
        // then made the remembered account, so the dialog opens with his name filled in.
        for (String name : new String[]{"alice", "bobby"}) {
            LoginInfo info = new LoginInfo();
            info.setU(name);
            info.setP(name + "-pw");
            HhControlCenter.getInstance().updataLoginInfos(info);
        }
        ImageUtils.setSharePreferences(activity, "tanwan_account", "bobby");
        ImageUtils.setSharePreferences(activity, "tanwan_password", "bobby-pw");
        DialogFragment dialog = loginDialog();
        assertEquals("bobby", text(dialog, "hh_account_login_account"));

        view(dialog, "hh_account_login_more").performClick();
        // The history opens as a popup whose content view is the list of saved accounts.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, list.getAdapter().getCount());
        ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0).performClick();
        assertEquals("alice", text(dialog, "hh_account_login_account"));
        assertEquals("alice-pw", text(dialog, "hh_account_login_password"));

        view(dialog, "hh_account_login_more").performClick();
        ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(1).performClick();
        List<LoginInfo> history = HhControlCenter.getInstance().getLoginInfos();
        assertEquals(1, history.size());
        assertEquals("alice", history.get(0).getU());
        assertEquals("", ImageUtils.getStringKeyForValue(activity, "tanwan_account"));
        assertEquals("-1", ImageUtils.getStringKeyForValue(activity, "tanwan_type"));
        // The popup must still open and close normally after a delete.
        reopenHistory(dialog);
    }

    @Test
    public void registerPageMakesANewAccountAndLogsItIn() throws Exception {
        init();
        // taken1 now exists on the server, so registering it again on the page must fail.
        register("taken1", "secret1");
        view(loginDialog(), "hh_account_register_account").performClick();
        DialogFragment page = shown(activity, "hhRegisterDialog");
        type(page, "hh_register_account", "taken1");
        // A three-character password is rejected on the device, so the only register request is
        // still the one from the register helper.
        type(page, "hh_register_password", "123");
        view(page, "hh_register_btn").performClick();
        assertEquals(string("hh_password_null"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, requests(BaseService.REGISTER_URL).size());

        type(page, "hh_register_password", "secret2");
        view(page, "hh_register_btn").performClick();
        // The server refuses the taken name, its message is shown and no user is passed on.
        await(() -> "this account name is taken".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(listener.user);

        type(page, "hh_register_account", "newbie");
        view(page, "hh_register_btn").performClick();
        await(() -> listener.user != null);
        // An account made on this page logs in at once, closes both dialogs and is appended to the
        // end of the login history.
        assertEquals("newbie", listener.user.getUserName());
        assertEquals("1", listener.user.getUpgrade());
        assertNull(shown(activity, "hhRegisterDialog"));
        assertNull(shown(activity, "hhLoginDialog"));
        List<LoginInfo> history = HhControlCenter.getInstance().getLoginInfos();
        assertEquals("newbie", history.get(history.size() - 1).getU());
    }

    @Test
    public void forgotPasswordPageShowsTheServersAnswer() throws Exception {
        init();
        register("player2", "secret2");
        view(loginDialog(), "hh_forgetpwd").performClick();
        DialogFragment page = shown(activity, "hhForgetPwdDialog");
        // An unknown name gets the server's error as a toast, and the page stays open for another
        // try.
        type(page, "hh_forget_account", "nobody");
        view(page, "hh_forget_btn").performClick();
        await(() -> "no such account".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(shown(activity, "hhForgetPwdDialog"));

        type(page, "hh_forget_account", "player2");
        view(page, "hh_forget_btn").performClick();
        await(() -> ShadowToast.getTextOfLatestToast().contains("reset link for player2"));
        // Index 1 is the second forgot-password request, the one sent for player2.
        assertEquals("player2", requests(BaseService.FORGET_PWD_URL).get(1).get("uname"));
        assertNull(shown(activity, "hhForgetPwdDialog"));
    }

    @Test
    public void dhpChooserAndAccountPageLeadToEachOtherAndLogIn() throws Exception {
        init();
        register("player3", "secret3");
        // showDhpLogin opens its chooser under the same hhLoginDialog tag, but with the Facebook
        // row shown and the visitor row hidden.
        HhControlCenter.getInstance().showDhpLogin(activity);
        DialogFragment chooser = shown(activity, "hhLoginDialog");
        assertEquals(View.VISIBLE, view(chooser, "ll_facebook").getVisibility());
        assertEquals(View.GONE, view(chooser, "ll_visitor").getVisibility());
        // The account link swaps the chooser for the account page, and the back image closes that
        // page and brings the chooser back, as the later click on the chooser shows.
        view(chooser, "hh_account_text").performClick();
        DialogFragment page = shown(activity, "DhpLoginAccountDialog");
        assertNull(shown(activity, "hhLoginDialog"));
        view(page, "img_back").performClick();
        assertNull(shown(activity, "DhpLoginAccountDialog"));

        // A history entry is added before the page reopens so the history popup has something to
        // list.
        LoginInfo earlier = new LoginInfo();
        earlier.setU("player2");
        earlier.setP("secret2");
        HhControlCenter.getInstance().updataLoginInfos(earlier);
        view(shown(activity, "hhLoginDialog"), "hh_account_text").performClick();
        page = shown(activity, "DhpLoginAccountDialog");
        reopenHistory(page);
        type(page, "hh_account_login_account", "player3");
        type(page, "hh_account_login_password", "secret3");
        view(page, "hh_account_login_log").performClick();
        await(() -> listener.user != null);
        assertEquals("player3", listener.user.getUserName());
        assertNull(shown(activity, "DhpLoginAccountDialog"));
    }
}
