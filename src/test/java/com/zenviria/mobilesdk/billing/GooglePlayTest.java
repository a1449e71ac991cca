package com.zenviria.mobilesdk.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixderia.server.SdkServer;
import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.HhUtilCenter;
import com.zenviria.mobilesdk.haiwai.HhCallBack;
import com.zenviria.mobilesdk.net.model.HhPayParams;
import com.zenviria.mobilesdk.net.service.BaseService;
import com.zenviria.mobilesdk.net.status.TwUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** Google Play purchases: the server check decides whether a paid purchase is consumed. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest {
    private SdkServer server;
    private Activity activity;
    private Integer payCode;
    private boolean initDone;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        HhUtilCenter.getInstance().onApplictionCreate(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        API.getInstance().hhInitSDK(activity, new HhCallBack.HhCallBackListener() {
            public void onInitResult(boolean ok) {
                initDone = true;
            }

            public void onLoginResult(TwUserInfo info) {
            }

            public void onLogoutResult() {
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
        });
        await(() -> initDone);
        TwUserInfo.getInstance().setUid(null);
        API.getInstance().gameLogin(activity);
        await(() -> TwUserInfo.getInstance().getUid() != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<SdkServer.Request> checks() {
        String path = URI.create(BaseService.GOOGLE_PAY_URL).getPath();
        return server.received().stream().filter(r -> r.path.equals(path)).collect(Collectors.toList());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static HhPayParams params(String productId) {
        HhPayParams params = new HhPayParams();
        params.setProductId(productId);
        params.setUserName(TwUserInfo.getInstance().getUserName());
        return params;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void acceptedPurchaseIsReportedAndConsumed() throws Exception {
        BillingClient.approveNextPurchase();
        int purchases = FirebaseAnalytics.loggedEvents().size();
        HhCallBack.getInstance().doPay(activity, params("hcr.tw.iap.170_4.99"));
        await(() -> payCode != null);
        assertEquals(Integer.valueOf(-63), payCode);
        assertEquals(1, checks().size());
        assertTrue(checks().get(0).get("orderID").startsWith("ZV"));
        assertTrue(checks().get(0).get("receipt").contains("hcr.tw.iap.170_4.99"));
        FirebaseAnalytics.LoggedEvent event = FirebaseAnalytics.loggedEvents().get(FirebaseAnalytics.loggedEvents().size() - 1);
        assertTrue(FirebaseAnalytics.loggedEvents().size() > purchases);
        assertEquals(FirebaseAnalytics.Event.PURCHASE, event.name);
        assertEquals("USD", event.params.getString("currency"));

        settle();
        GooglePlay.getInstance().consumeAsyncInApp();
        settle();
        assertEquals(1, checks().size());
    }

    @Test
    public void cancelledOrRefusedPurchaseIsNotConsumed() throws Exception {
        GooglePlay.getInstance().buyInApp(activity, "ZV-none", params("hcr.tw.iap.33_0.99"));
        await(() -> payCode != null);
        assertEquals(Integer.valueOf(-61), payCode);
        assertEquals(0, checks().size());

        payCode = null;
        BillingClient.approveNextPurchase();
        GooglePlay.getInstance().buyInApp(activity, "ZV-none", params("hcr.tw.iap.33_0.99"));
        await(() -> payCode != null);
        assertEquals(Integer.valueOf(100001), payCode);
        assertEquals("ZV-none", checks().get(0).get("orderID"));

        GooglePlay.getInstance().consumeAsyncInApp();
        await(() -> checks().size() == 2);
    }
}
