/*
 * Runs the channel SDK's API singleton under Robolectric against a local SdkServer, which each
 * test starts in setUp and stops in tearDown, and checks both the requests the server receives and
 * what the game's listener is told. The SDK keeps its state in process-wide singletons and static
 * fields, so resetToAFreshStart clears them before startFresh or login rebuilds the application
 * through onApplictionCreate. The required order is reset, onApplictionCreate, hhInitSDK, then
 * waiting for onInitResult before any login or pay call. The helpers await, shown, view, text and
 * login are public static so that the billing and dialog tests can reuse them.
 */
package com.zenviria.mobilesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.ixderia.hcr.PrivacyActivity;
import com.ixderia.server.ChannelEndpoints;
import com.ixderia.server.SdkServer;
import com.ixnora.bridge.HeartbeatManager;
import com.zenviria.mobilesdk.activity.HhVnCheckRegActivity;
import com.zenviria.mobilesdk.dialog.HhBindTipsDialog;
import com.zenviria.mobilesdk.dialog.HhRealNameDialog;
import com.zenviria.mobilesdk.dialog.SwitchDialog;
import com.zenviria.mobilesdk.dialog.SwitchWarnDialog;
import com.zenviria.mobilesdk.dialog.VipNoticeDialog;
import com.zenviria.mobilesdk.haiwai.HhCallBack;
import com.zenviria.mobilesdk.haiwai.HhFirebaseMessagingService;
import com.zenviria.mobilesdk.net.http.TwHttpUtils;
import com.zenviria.mobilesdk.net.model.HhFireBaseData;
import com.zenviria.mobilesdk.net.model.HhPayParams;
import com.zenviria.mobilesdk.net.model.InitData;
import com.zenviria.mobilesdk.net.service.BaseService;
import com.zenviria.mobilesdk.net.status.TwBaseInfo;
import com.zenviria.mobilesdk.net.status.TwUserInfo;
import com.zenviria.mobilesdk.net.utilss.MD5;
import com.zenviria.mobilesdk.statistics.util.Util;
import com.zenviria.mobilesdk.utils.IsFastClickUtils;
import com.zenviria.mobilesdk.utils.TwSPUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.stream.Collectors;

/** The channel SDK's own start-up jobs through API against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChannelCoreTest {
    /**
     * Each test gets a new server from setUp, so requests() only sees traffic sent during that
     * test.
     */
    private SdkServer server;
    private Activity activity;
    /**
     * JUnit builds a new test instance for every test, so these counters start at zero and null
     * each time.
     */
    private final Listener listener = new Listener();

    /** The game's SDK listener: counts the inits, keeps the logged-in user and the last pay code. */
    public static class Listener implements HhCallBack.HhCallBackListener {
        /**
         * Init answers arrive asynchronously, so callers poll this count through await instead of
         * reading initOk straight away.
         */
        public int inits;
        /**
         * Boxed so that null means no result yet, which differs from an init that failed and
         * reported false.
         */
        public Boolean initOk;
        public TwUserInfo user;
        /**
         * Stays null until the first onPayResult; GooglePlayTest puts it back to null so that
         * await waits for the next purchase's code.
         */
        public Integer payCode;

        public void onInitResult(boolean ok) {
            inits++;
            initOk = ok;
        }

        public void onLoginResult(TwUserInfo info) {
            user = info;
        }

        public void onLogoutResult() {
            // Clearing the user means a later login can wait on user != null again.
            user = null;
        }

        public void onPayResult(int code, String message) {
            payCode = code;
        }

        public void onSwitchAccount() {
        }

        public void onAccountUpgrade(TwUserInfo info) {
        }

        public void onBindResult(String type) {
        }
    }

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        activity = startFresh();
    }

    /** A fresh start of the SDK and the application, and an activity the SDK shows its screens on. */
    public static Activity startFresh() {
        // The reset comes first so that onApplictionCreate runs on cleared state rather than on
        // what an earlier test left behind.
        resetToAFreshStart();
        HhUtilCenter.getInstance().onApplictionCreate(RuntimeEnvironment.getApplication());
        // setup() drives the activity through create, start and resume, so it can host the SDK's
        // dialogs and fragments.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A fresh start, SDK init and a visitor login; returns the user name. */
    public static String login(Activity activity) throws InterruptedException {
        // A throwaway listener is used because callers of this overload only need the user name.
        return login(activity, new Listener());
    }

    /** A fresh start, SDK init for this listener and a visitor login; returns the user name. */
    public static String login(Activity activity, Listener listener) throws InterruptedException {
        resetToAFreshStart();
        HhUtilCenter.getInstance().onApplictionCreate(RuntimeEnvironment.getApplication());
        API.getInstance().hhInitSDK(activity, listener);
        // Login is started only once the init callback has arrived, keeping the init-then-login
        // order.
        await(() -> listener.inits > 0);
        API.getInstance().gameLogin(activity);
        await(() -> listener.user != null);
        return TwUserInfo.getInstance().getUserName();
    }

    /** The SDK's process-wide state as at a fresh start: not initialised, nobody logged in (no heartbeat), no order. */
    public static void resetToAFreshStart() {
        // A user logged in by an earlier test keeps the heartbeat running, so it is stopped before
        // the user is cleared.
        HeartbeatManager.getInstance().stopHeartbeat();
        API.getInstance().isAPPinit = false;
        API.GETORDER_STATU = 0;
        InitData.getInstance().data = null;
        TwUserInfo.getInstance().setUid(null);
        TwUserInfo.getInstance().setToken(null);
        TwBaseInfo.isSwitching = false;
        TwBaseInfo.mobile = "";
        // signErrorIsRecoveredOnceWithTheServerTime changes this offset; if it were left in place,
        // signed times in later tests would be shifted.
        TwHttpUtils.serverTimeOffset = 0;
        // Without this, the first guarded press of the next test could fall inside the interval
        // measured from a press in the previous test and be dropped.
        allowClick();
    }

    /** Lets the next guarded press through: IsFastClickUtils and Util (the login chooser's) keep the time of the last one. */
    public static void allowClick() {
        try {
            // The fields are private statics, so reflection is used and setLong gets a null
            // target; if a field is renamed, the NoSuchFieldException is rethrown as an
            // IllegalStateException.
            Field lastClick = IsFastClickUtils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
            Field lastLogin = Util.class.getDeclaredField("mLastClickTime");
            lastLogin.setAccessible(true);
            lastLogin.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String path(String url) {
        return URI.create(url).getPath();
    }

    private List<SdkServer.Request> requests(String url) {
        // Only paths are compared, so the host and query string in the BaseService URLs do not
        // matter; for example, a request to /a/b matches a URL ending in /a/b?x=1.
        return server.received().stream().filter(r -> r.path.equals(path(url))).collect(Collectors.toList());
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds is the limit for any one condition.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling the main looper runs posted callbacks, and the sleep gives background threads
            // such as HTTP calls time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a timeout fails with "timed out"
        // and a condition that turns true exactly at the deadline still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The fragment shown under this tag once the main looper and the pending transactions have run, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(Activity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        // Fragment show() commits asynchronously, so pending transactions are forced through
        // before the lookup by tag.
        activity.getFragmentManager().executePendingTransactions();
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** The id of this name. */
    public static int id(Context context, String name) {
        // getIdentifier returns 0 when no id resource has this name.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /** The view under root with the id of this name. */
    public static <T extends View> T view(View root, String id) {
        // The cast to T is unchecked; a wrong type only fails with ClassCastException where the
        // caller uses the result.
        return root.findViewById(id(root.getContext(), id));
    }

    public static <T extends View> T view(Fragment fragment, String id) {
        return view(fragment.getView(), id);
    }

    /** The text of the TextView under root with the id of this name. */
    public static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    public static String text(Fragment fragment, String id) {
        return text(fragment.getView(), id);
    }

    private void init() throws InterruptedException {
        API.getInstance().hhInitSDK(activity, listener);
        // Tests that call init() get the listener's first init result before they continue.
        await(() -> listener.inits > 0);
    }

    @Test
    public void sdkInitLoadsInitDataAndReportsToTheGame() throws Exception {
        // A stored crash log before init should be uploaded through EXCEPTION_URL with type
        // "crash" and then cleared to an empty string.
        TwSPUtils.put(activity, "TANWAN_CRASH_LOG", "java.lang.IllegalStateException: boom");
        init();
        assertTrue(API.getInstance().isAPPinit);
        assertEquals("/pay/web", InitData.getInstance().data.getHpu());
        assertEquals("1001", requests(BaseService.INIT_URL).get(0).get("appid"));
        // The upload happens after init reports, so the test waits for the request instead of
        // checking it at once.
        await(() -> requests(BaseService.EXCEPTION_URL).size() == 1);
        assertEquals("crash", requests(BaseService.EXCEPTION_URL).get(0).get("type"));
        await(() -> "".equals(TwSPUtils.get(activity, "TANWAN_CRASH_LOG", "")));
    }

    @Test
    public void failedInitIsRetriedByPayAndChooseLogin() throws Exception {
        // With the init endpoint down, the first init fails and nothing is stored in InitData.
        ChannelEndpoints.initDown = true;
        init();
        assertFalse(API.getInstance().isAPPinit);
        assertEquals(Boolean.FALSE, listener.initOk);
        assertNull(InitData.getInstance().data);

        // Paying before a successful init gives code 100002 at once and also starts a second init,
        // which fails as well.
        API.getInstance().twPay(activity, new HhPayParams());
        assertEquals(Integer.valueOf(100002), listener.payCode);
        await(() -> requests(BaseService.INIT_URL).size() == 2);
        assertFalse(API.getInstance().isAPPinit);

        ChannelEndpoints.initDown = false;
        // Once the endpoint is back, chooselogin starts a third init, and that one succeeds.
        API.getInstance().chooselogin(activity, false);
        await(() -> API.getInstance().isAPPinit);
        assertEquals(3, requests(BaseService.INIT_URL).size());
    }

    @Test
    public void trackingAndEventReportHonourTheBlackList() throws Exception {
        // af_b_events in the init data is the list of event types that eventReport drops.
        ChannelEndpoints.initData.put("af_b_events", new JSONArray().put("blocked"));
        init();
        await(() -> requests(BaseService.SDK_TRACK_URL).stream().anyMatch(r -> "sdk_install".equals(r.get("event"))));

        HashMap<String, String> values = new HashMap<>();
        values.put("stage", "3");
        API.getInstance().eventTrack(activity, "game_open", values);
        await(() -> requests(BaseService.EVENT_TRACK_URL).size() == 1);
        assertEquals("game_open", requests(BaseService.EVENT_TRACK_URL).get(0).get("event_name"));
        // The values map travels as a JSON string in the data parameter.
        assertTrue(requests(BaseService.EVENT_TRACK_URL).get(0).get("data").contains("\"stage\":\"3\""));

        // The counts are taken now so that only events from the following calls are compared.
        int appsFlyer = AppsFlyerLib.loggedEvents().size();
        int firebase = FirebaseAnalytics.loggedEvents().size();
        HhFireBaseData blocked = new HhFireBaseData();
        blocked.setType("blocked");
        API.getInstance().eventReport(activity, blocked);
        // An event with no type set also logs nothing in either library.
        API.getInstance().eventReport(activity, new HhFireBaseData());
        assertEquals(appsFlyer, AppsFlyerLib.loggedEvents().size());
        assertEquals(firebase, FirebaseAnalytics.loggedEvents().size());

        HhFireBaseData level = new HhFireBaseData();
        level.setType("level_5");
        API.getInstance().eventReport(activity, level);
        // AppsFlyer gets the type with an "af_" prefix, and Firebase gets exactly one new event.
        assertEquals("af_level_5", AppsFlyerLib.loggedEvents().get(appsFlyer).name);
        assertEquals(firebase + 1, FirebaseAnalytics.loggedEvents().size());
    }

    @Test
    public void signErrorIsRecoveredOnceWithTheServerTime() throws Exception {
        // With the server clock set 3600 seconds ahead, the first init gets a sign error, and the
        // SDK resends once using the server's time.
        ChannelEndpoints.clockSkew = 3600;
        init();
        assertTrue(API.getInstance().isAPPinit);
        List<SdkServer.Request> inits = requests(BaseService.INIT_URL);
        assertEquals(2, inits.size());
        long first = Long.parseLong(inits.get(0).get("time"));
        long second = Long.parseLong(inits.get(1).get("time"));
        // The second time should be about the first plus 3600; the 5-second tolerance covers real
        // time passing between the two requests, so first 1000 and second 4601 gives a difference
        // of 1 and passes.
        assertTrue(Math.abs(second - first - 3600) <= 5);
        // The resent sign is the MD5 of the app's key followed by the new time.
        assertEquals(MD5.getMD5String("zv-app-key-1001" + second), inits.get(1).get("sign"));
    }

    @Test
    public void wrongKeyGivesUpAfterOneResign() throws Exception {
        // The server now expects a different key, so the re-signed request fails as well; exactly
        // two init requests show there is only one retry.
        ChannelEndpoints.APP_KEYS.put("1001", "another-key");
        init();
        assertFalse(API.getInstance().isAPPinit);
        assertEquals(2, requests(BaseService.INIT_URL).size());
    }

    @Test
    public void sharedDialogsFollowTheActivityThatAsksForThem() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        List<Function<Activity, Dialog>> dialogs = Arrays.asList(HhBindTipsDialog::getInstance,
                HhRealNameDialog::getInstance, SwitchDialog::getInstance, SwitchWarnDialog::getInstance, VipNoticeDialog::getInstance);
        for (Function<Activity, Dialog> dialog : dialogs) {
            // Asking twice with the same activity gives back the same dialog instance.
            assertSame(dialog.apply(first.get()), dialog.apply(first.get()));
        }
        first.destroy();
        for (Function<Activity, Dialog> dialog : dialogs) {
            // After the first activity is destroyed, each dialog is bound to the activity that
            // asks next; the dialog's context wraps the activity, so getBaseContext is compared.
            assertSame(activity, ((ContextWrapper) dialog.apply(activity).getContext()).getBaseContext());
        }
    }

    @Test
    public void aMetaDataKeyTheAppLacksReadsAsNone() {
        // A missing meta-data key reads as null, not as an empty string or an exception.
        assertNull(Util.getDataFormXML(activity, "HAPPY_SITE_ID"));
    }

    @Test
    public void pushWithAPictureIsShownFromTheWorkerThreadAndOpensTheApp() throws Exception {
        HhFirebaseMessagingService service = Robolectric.buildService(HhFirebaseMessagingService.class).create().get();
        // the picture is missing on the server, so the notification goes out without it
        RemoteMessage message = new RemoteMessage(null, new RemoteMessage.Notification("Race day", "Double coins today",
                null, Uri.parse(server.url() + "/push/none.png"), null));
        // The message is handled on a worker thread, and the notification may be posted through
        // the main looper, so the test joins the thread and then still awaits.
        Thread worker = new Thread(() -> service.onMessageReceived(message));
        worker.start();
        worker.join();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(manager).size() == 1);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Double coins today", shadowOf(shown).getContentText().toString());
        // The notification's PendingIntent must start PrivacyActivity.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PrivacyActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void realNameFormTakesAnyEmailDomainAndShowsTheServersRefusal() throws Exception {
        init();
        // The real-name endpoint is set to answer code 1009 with a message, which the form must
        // show as a toast.
        server.on(path(BaseService.VN_REALNAME_URL), r -> new JSONObject().put("code", 1009).put("message", "card number in use"));
        HhVnCheckRegActivity form = Robolectric.buildActivity(HhVnCheckRegActivity.class).setup().get();
        String[][] fields = {{"hh_edt_vn_email", "an@mail.vn"}, {"hh_edt_vn_username", "Le An"}, {"hh_tv_gender", "Nam"},
                {"hh_tv_birthday", "2001/01/07"}, {"hh_edt_birthaddress", "Hue"}, {"hh_edt_card", "0790"},
                {"hh_tv_cardday", "2019/05/02"}, {"hh_tv_cardaddress", "Hue"}};
        View root = form.getWindow().getDecorView();
        for (String[] field : fields) {
            ((TextView) view(root, field[0])).setText(field[1]);
        }
        view(root, "hh_tv_reg").performClick();
        // The server's message reaches the user unchanged through the toast.
        await(() -> "card number in use".equals(ShadowToast.getTextOfLatestToast()));
        // The email is sent exactly as typed.
        assertEquals("an@mail.vn", server.last(path(BaseService.VN_REALNAME_URL)).get("email"));
        // After a refusal the form stays open so the user can correct it.
        assertFalse(form.isFinishing());
    }

    @Test
    public void webPayReturnWithoutOrderIsCancel() throws Exception {
        init();
        // An empty order id followed by a RESULT_OK return with no data must still give the
        // listener a pay code, -61.
        API.CTRL_TYPE = -1;
        API.gfczPayOrderId = "";
        API.getInstance().twOnActivityResult(API.REQ_CODE_GFCZ, Activity.RESULT_OK, null);
        assertEquals(Integer.valueOf(-61), listener.payCode);
    }
}
