/*
 * Drives Google Play in-app purchases through GooglePlay and HhCallBack.doPay after
 * ChannelCoreTest.login has initialised the SDK and logged in a visitor with this test's listener,
 * so pay codes land in that listener. BillingClient.approveNextPurchase makes the next purchase go
 * through; without it the purchase is not approved. checks() collects the verification requests
 * that the local SdkServer received on GOOGLE_PAY_URL. consumeAsyncInApp shows whether a purchase
 * that is still held gets sent for a second check.
 */
package com.zenviria.mobilesdk.billing;

import static com.zenviria.mobilesdk.ChannelCoreTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixderia.server.SdkServer;
import com.zenviria.mobilesdk.ChannelCoreTest;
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

import java.net.URI;
import java.util.List;
import java.util.stream.Collectors;

/** Google Play purchases: the server check decides whether a paid purchase is consumed. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest {
    private SdkServer server;
    private Activity activity;
    /**
     * Passed to login so that init, login and pay callbacks all reach this one object.
     */
    private final ChannelCoreTest.Listener listener = new ChannelCoreTest.Listener();

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Login needs the server already running, so it comes after start.
        ChannelCoreTest.login(activity, listener);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<SdkServer.Request> checks() {
        String path = URI.create(BaseService.GOOGLE_PAY_URL).getPath();
        return server.received().stream().filter(r -> r.path.equals(path)).collect(Collectors.toList());
    }

    private static HhPayParams params(String productId) {
        HhPayParams params = new HhPayParams();
        params.setProductId(productId);
        // The user name is read after login, so it belongs to the logged-in visitor.
        params.setUserName(TwUserInfo.getInstance().getUserName());
        return params;
    }

    /**
     * About 300 ms of looper idling, used where the expected result is that nothing more happens,
     * so there is no condition to await.
     */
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
        await(() -> listener.payCode != null);
        // An approved purchase accepted by the check gives -63.
        assertEquals(Integer.valueOf(-63), listener.payCode);
        assertEquals(1, checks().size());
        // doPay builds the order id, which starts with "ZV", and the receipt carries the product
        // id.
        assertTrue(checks().get(0).get("orderID").startsWith("ZV"));
        assertTrue(checks().get(0).get("receipt").contains("hcr.tw.iap.170_4.99"));
        FirebaseAnalytics.LoggedEvent event = FirebaseAnalytics.loggedEvents().get(FirebaseAnalytics.loggedEvents().size() - 1);
        assertTrue(FirebaseAnalytics.loggedEvents().size() > purchases);
        assertEquals(FirebaseAnalytics.Event.PURCHASE, event.name);
        // A Firebase purchase event with currency USD is logged after acceptance.
        assertEquals("USD", event.params.getString("currency"));

        settle();
        GooglePlay.getInstance().consumeAsyncInApp();
        settle();
        // The accepted purchase was consumed, so replaying consumeAsyncInApp sends no new check
        // and the count stays at 1.
        assertEquals(1, checks().size());
    }

    @Test
    public void cancelledOrRefusedPurchaseIsNotConsumed() throws Exception {
        // Without approval the listener gets -61 and no check is sent to the server.
        GooglePlay.getInstance().buyInApp(activity, "ZV-none", params("hcr.tw.iap.33_0.99"));
        await(() -> listener.payCode != null);
        assertEquals(Integer.valueOf(-61), listener.payCode);
        assertEquals(0, checks().size());

        // Reset so that the await below waits for this purchase's result.
        listener.payCode = null;
        BillingClient.approveNextPurchase();
        GooglePlay.getInstance().buyInApp(activity, "ZV-none", params("hcr.tw.iap.33_0.99"));
        await(() -> listener.payCode != null);
        // For an approved purchase under the caller's order id, the check carries that id and the
        // listener gets 100001.
        assertEquals(Integer.valueOf(100001), listener.payCode);
        assertEquals("ZV-none", checks().get(0).get("orderID"));

        GooglePlay.getInstance().consumeAsyncInApp();
        // This purchase was not consumed, so consumeAsyncInApp sends it for a second check.
        await(() -> checks().size() == 2);
    }
}
