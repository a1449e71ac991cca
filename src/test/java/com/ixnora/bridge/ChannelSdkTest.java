/*
 * Tests the bridge as the game reaches it, through SGProxy and its user, pay and ads proxies,
 * against a fresh SdkServer. setUp resets the channel core and inits SGProxy with a listener that
 * keeps the last login, logout and bind results in fields. It then waits until the app is
 * initialised and device activation has been posted, so every test starts with that request
 * recorded. Helpers filter recorded requests by path, read private fields by reflection, log in as
 * guest and submit a fixed role. pay turns the asynchronous pay callback into a return value.
 */
package com.ixnora.bridge;

import static com.zenviria.mobilesdk.ChannelCoreTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.plugin.ads.AdsProxy;
import com.cynevel.sdk.plugin.ads.ISGAdsCallback;
import com.cynevel.sdk.plugin.pay.IPayCallBack;
import com.cynevel.sdk.plugin.pay.PayParams;
import com.cynevel.sdk.plugin.pay.PayProxy;
import com.cynevel.sdk.plugin.user.IUserListener;
import com.cynevel.sdk.plugin.user.UserExtraData;
import com.cynevel.sdk.plugin.user.UserInfos;
import com.cynevel.sdk.plugin.user.UserProxy;
import com.google.android.gms.ads.MobileAds;
import com.ixderia.sgsdkproject.sgtool.MD5Utils;
import com.ixderia.sgsdkproject.sgtool.SGTreeMap;
import com.ixderia.server.SdkServer;
import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.ChannelCoreTest;
import com.zenviria.mobilesdk.net.model.InitData;
import com.zenviria.mobilesdk.net.service.BaseService;
import com.zenviria.mobilesdk.net.status.TwUserInfo;
import com.zenviria.mobilesdk.utils.TwSPUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/** The bridge's jobs as the game starts them through SGProxy and its proxies, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {
    private SdkServer server;
    private Activity activity;
    private UserInfos user;
    private Map<String, String> loginExtra;
    private Boolean bound;

    /**
     * Each callback stores its argument in a field that the tests poll with await. onLogout clears
     * user so a logout can be awaited like a login. onLoginFail records nothing, so after a failed
     * login, await in login keeps waiting for a user that never arrives.
     */
    private final IUserListener listener = new IUserListener() {
        public void onLoginSuccess(UserInfos info, Map<String, String> extra) {
            user = info;
            loginExtra = extra;
        }

        public void onLoginFail(int code, String msg, Map<String, String> extra) {
        }

        public void onLogout(boolean success) {
            user = null;
        }

        public void onIsBindAccount(boolean isBound) {
            bound = isBound;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        ChannelCoreTest.resetToAFreshStart();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SGProxy.getInstance().init(activity, listener);
        // The first test reads the activation request at once, so setUp waits for that request as
        // well as for the init flag.
        await(() -> API.getInstance().isAPPinit && server.last("/deviceActivation") != null);
    }

    @After
    public void tearDown() {
        // Stopping the heartbeat here keeps its /activation posts from carrying on past the
        // server's stop.
        HeartbeatManager.getInstance().stopHeartbeat();
        server.stop();
    }

    private List<SdkServer.Request> requests(String url) {
        // Only the path of the given URL is compared, so full URL constants such as
        // BaseService.ROLE_URL match the recorded path.
        String path = URI.create(url).getPath();
        return server.received().stream().filter(r -> r.path.equals(path)).collect(Collectors.toList());
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses, so the
        // named field must be declared on that exact class.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private void login() throws InterruptedException {
        UserProxy.getInstance().login(activity, Collections.singletonMap("loginPlatform", "guest"));
        // Returns once onLoginSuccess has set user.
        await(() -> user != null);
    }

    private void submit(String type) {
        UserExtraData role = new UserExtraData();
        role.setRoleId("r9");
        role.setRoleName("Hero");
        // roleLevel 12 and zoneId 7 are set as numbers but reach the server as the strings "12"
        // and "7", as the role report test checks.
        role.setRoleLevel(12);
        role.setZoneId(7);
        role.setZoneName("S7");
        role.setType(type);
        UserProxy.getInstance().submitExtraData(role);
    }

    @Test
    public void initHandsTheBridgePluginsOutAndReportsTheDeviceActivation() throws Exception {
        // The proxies keep their plugins in private maps; init must put the bridge's UserPlugin
        // under key 101 and its PayPlugin under key 201.
        assertTrue(((Map<?, ?>) field(UserProxy.getInstance(), "mUserPluginMap")).get(101) instanceof UserPlugin);
        assertTrue(((Map<?, ?>) field(PayProxy.getInstance(), "mPayPluginMap")).get(201) instanceof PayPlugin);
        assertTrue(field(AdsProxy.getInstance(), "mAdsPlugin") instanceof AdsPlugin);
        assertTrue(API.getInstance().isAPPinit);
        // The init response from the server is parsed into InitData, whose hpu must read /pay/web.
        assertEquals("/pay/web", InitData.getInstance().data.getHpu());

        SdkServer.Request activation = server.last("/deviceActivation");
        assertEquals(activity.getPackageName(), activation.get("bundleid"));
        // The signature is rebuilt from every sent parameter except sig, sorted through SGTreeMap
        // and hashed with MD5Utils. A match shows the client signed exactly the parameters it
        // sent.
        SGTreeMap signed = new SGTreeMap();
        activation.params.forEach((k, v) -> {
            if (!k.equals("sig")) {
                signed.putString(k, v);
            }
        });
        assertEquals(MD5Utils.getMD5String(signed), activation.get("sig"));
    }

    @Test
    public void loginCheckAfterTheChannelLoginTellsTheGameAndStartsTheHeartbeatUntilLogout() throws Exception {
        login();
        String uid = TwUserInfo.getInstance().getUid();
        SdkServer.Request check = server.last("/ThreeLogin/index");
        // ext holds a JSON string whose uid must equal the channel uid, which the game also
        // receives as its cid.
        assertEquals(uid, new JSONObject(check.get("ext")).getString("uid"));
        assertEquals(uid, user.getCid());
        assertEquals("guest", loginExtra.get("loginPlatform"));
        assertEquals(Boolean.FALSE, bound);
        // The heartbeat posts in the background after login, so the test waits for the first
        // /activation request before reading it.
        await(() -> server.last("/activation") != null);
        SdkServer.Request beat = server.last("/activation");
        // A heartbeat carries event_id 6000, and the user id as s_account inside its ext JSON.
        assertEquals("6000", beat.get("event_id"));
        assertEquals(user.getUserId(), new JSONObject(beat.get("ext")).getString("s_account"));

        UserProxy.getInstance().logout(activity);
        await(() -> user == null);
        assertNull(TwUserInfo.getInstance().getUid());
    }

    @Test
    public void aLoginRightAfterDestroyStartsTheHeartbeatAgain() throws Exception {
        login();
        await(() -> server.last("/activation") != null);
        int beats = requests("/activation").size();
        // Destroying and restarting three times in a row must still leave a running heartbeat. The
        // count taken before the loop shows that a new beat arrived afterwards.
        for (int i = 0; i < 3; i++) {
            HeartbeatManager.getInstance().destroy();
            HeartbeatManager.getInstance().startHeartbeat(activity, user.getUserId());
        }
        await(() -> requests("/activation").size() > beats);
        assertEquals("6000", server.last("/activation").get("event_id"));
    }

    @Test
    public void roleReportsCarryEventServerAndRoleOnlyWhenLoggedIn() throws Exception {
        submit("enterGame");
        // No report may be sent before login; the sleep and looper idle give any queued report
        // time to go out before the list is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(requests(BaseService.ROLE_URL).isEmpty());

        login();
        for (String type : new String[]{"selectServer", "createRole", "enterGame", "levelUp"}) {
            submit(type);
        }
        // Each of the four types yields one role report, and one VIP info request goes out as
        // well. The loop below keys reports by event name to check each type's mapping.
        await(() -> requests(BaseService.ROLE_URL).size() == 4 && requests(BaseService.VIP_INFO_URL).size() == 1);
        // The role id is also saved in TwSPUtils preferences under roleId.
        assertEquals("r9", TwSPUtils.get(activity, "roleId", ""));
        Map<String, SdkServer.Request> byEvent = new HashMap<>();
        requests(BaseService.ROLE_URL).forEach(r -> byEvent.put(r.get("event"), r));
        for (String event : new String[]{"game_select_server", "game_create_role", "game_enter", "game_level_up"}) {
            SdkServer.Request report = byEvent.get(event);
            assertEquals(TwUserInfo.getInstance().getUid(), report.get("uid"));
            assertEquals("7", report.get("serverid"));
            assertEquals("S7", report.get("servername"));
            assertEquals("r9", report.get("roleid"));
            assertEquals("Hero", report.get("rolename"));
            assertEquals("12", report.get("rolelevel"));
        }
    }

    @Test
    public void payGoesThroughThePayPluginAndTheChannelOrder() throws Exception {
        login();
        PayParams params = new PayParams();
        params.setProductId("103");
        params.setAppOrderId("cp-1");
        params.setPrice("0");
        Bundle role = new Bundle();
        role.putString("roleId", "r9");
        role.putString("zoneId", "7");
        params.setExtraInfo(role);
        // approveNextPurchase makes the billing client complete the next purchase, so the pay
        // reaches the success path with code 301.
        BillingClient.approveNextPurchase();
        assertEquals(Integer.valueOf(301), pay(params));
        // The caller's price "0" is replaced by the store price for product 103, and the order
        // carries the matching store product id.
        assertEquals("9.99", params.getPrice());
        SdkServer.Request order = requests(BaseService.ORDER_URL).get(0);
        assertEquals("hcr.tw.iap.330_9.99", order.get("productid"));
        assertEquals("103", order.get("cp_product_id"));
        assertEquals("cp-1", order.get("ext1"));
        // The SDK order id goes out as cp_order_id, while the game's own order id travels in ext1.
        assertEquals(params.getSdkOrderId(), order.get("cp_order_id"));
        assertEquals("r9", order.get("roleid"));
    }

    @Test
    public void payWithoutTheRoleBundleFailsToTheCaller() throws Exception {
        login();
        PayParams params = new PayParams();
        params.setProductId("103");
        params.setAppOrderId("cp-2");
        // Without the role Bundle the pay fails, and the callback receives 302.
        assertEquals(Integer.valueOf(302), pay(params));
    }

    /** Pays through the pay plugin; the code the pay callback gets. */
    private Integer pay(PayParams params) throws InterruptedException {
        // Success and failure both store their code, so pay returns whichever arrives first. A
        // callback that never fires leaves await in this method waiting.
        AtomicReference<Integer> result = new AtomicReference<>();
        PayProxy.getInstance().pay(activity, params, new IPayCallBack() {
            public void onSuccess(int code, String msg, PayParams p) {
                result.set(code);
            }

            public void onFail(int code, String msg, PayParams p) {
                result.set(code);
            }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void productsAreQueriedByStoreIdAndKeyedBackByGameId() throws Exception {
        AtomicReference<String> prices = new AtomicReference<>();
        // The request lists three game ids under count and productId_1 to productId_3. The answer
        // is keyed by game id and holds only the two that came back with a price.
        UserProxy.getInstance().getProducts(activity,
                "{\"count\":3,\"productId_1\":\"101\",\"productId_2\":\"108\",\"productId_3\":\"116\"}", prices::set);
        await(() -> prices.get() != null);
        JSONObject json = new JSONObject(prices.get());
        assertEquals(2, json.length());
        assertEquals("$0.99", json.getString("101"));
        assertEquals("$23.99", json.getString("116"));
    }

    @Test
    public void rewardedAdRewardsTheGame() throws Exception {
        AtomicReference<Boolean> reward = new AtomicReference<>();
        AdsProxy.getInstance().showWithScene(activity, "any", new ISGAdsCallback() {
            public void onReward(boolean isVerify) {
                reward.set(isVerify);
            }

            public void onFail(int code, String message) {
                reward.set(false);
            }
        });
        await(() -> reward.get() != null);
        assertTrue(reward.get());
    }

    @Test
    public void aRewardedAdThatFailsToLoadTellsTheGame() throws Exception {
        // MobileAds keeps its initialized flag in a static field, cleared here by reflection. The
        // finally block restores it even when the wait fails, so later tests can load ads again.
        Field ready = MobileAds.class.getDeclaredField("initialized");
        ready.setAccessible(true);
        ready.set(null, false);
        AtomicReference<String> result = new AtomicReference<>();
        try {
            AdsProxy.getInstance().showWithScene(activity, "any", new ISGAdsCallback() {
                public void onReward(boolean isVerify) {
                    result.set("reward");
                }

                public void onFail(int code, String message) {
                    result.set(message);
                }
            });
            await(() -> result.get() != null);
        } finally {
            ready.set(null, true);
        }
        // onFail's message becomes the result, and it must be the not-initialized message.
        assertEquals("ads not initialized", result.get());
    }

    @Test
    public void lifecycleCallsReachTheChannel() throws Exception {
        SGProxy sg = SGProxy.getInstance();
        sg.onCreate(null, activity);
        sg.onStart();
        sg.onResume();
        sg.onWindowFocusChanged(true);
        sg.onPause();
        sg.onSaveInstanceState(new Bundle());
        sg.onStop();
        sg.onRestart();
        sg.onNewIntent(new Intent());
        sg.onActivityResult(1, Activity.RESULT_OK, null);
        sg.onRequestPermissionsResult(15, new String[0], new int[0]);
        sg.onConfigurationChanged(activity.getResources().getConfiguration());
        sg.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // isAPPinit stays true through every lifecycle call before onDestroy, which is the one
        // that clears it.
        assertTrue(API.getInstance().isAPPinit);
        sg.onDestroy();
        assertFalse(API.getInstance().isAPPinit);
        // the game kills its process after onDestroy; a fresh SGProxy stands for the next start
        Field instance = SGProxy.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aReCreatedActivityAfterOnDestroyStartsAndEndsTheChannelAgain() throws Exception {
        SGProxy sg = SGProxy.getInstance();
        // A second onDestroy in a row must not throw, and neither must the application-level calls
        // that follow it.
        sg.onDestroy();
        sg.onDestroy();
        Application app = activity.getApplication();
        sg.onAppConfigurationChanged(app, app.getResources().getConfiguration());
        sg.onAppLowMemory(app);
        sg.onAppTerminate(app);
        // init after onDestroy must register the user plugin under 101 again and set isAPPinit
        // once more.
        sg.init(activity, listener);
        assertTrue(UserProxy.getInstance().isSupportUserPlugin(101));
        await(() -> API.getInstance().isAPPinit);
        sg.onDestroy();
        assertFalse(API.getInstance().isAPPinit);
        // As in the lifecycle test, SGProxy's static instance is cleared, so later tests get a new
        // proxy.
        Field instance = SGProxy.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
