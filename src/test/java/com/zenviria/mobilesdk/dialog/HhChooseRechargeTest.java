/*
 * Drives the pay-channel chooser from the game activity, with the server set to offer several
 * channels. A pay call places an order and brings up the chooser dialog under the tag
 * "hhChooseRechargeDialog". Each row then starts a different payment path, whose outcome reaches
 * either Unity as a message counted by fails() or the IPayCallBack. severalPayChannels is set
 * before startGame in setUp. The tests check which activities are started for result, what the
 * server received, and when the chooser is dismissed.
 */
package com.zenviria.mobilesdk.dialog;

import static com.ixderia.hcr.GameMainActivityTest.startGame;
import static com.zenviria.mobilesdk.ChannelCoreTest.allowClick;
import static com.zenviria.mobilesdk.ChannelCoreTest.await;
import static com.zenviria.mobilesdk.ChannelCoreTest.shown;
import static com.zenviria.mobilesdk.ChannelCoreTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.cynevel.sdk.plugin.pay.IPayCallBack;
import com.cynevel.sdk.plugin.pay.PayParams;
import com.cynevel.sdk.plugin.pay.PayProxy;
import com.ixderia.hcr.GameMainActivity;
import com.ixderia.server.ChannelEndpoints;
import com.ixderia.server.SdkServer;
import com.unity3d.player.UnityPlayer;
import com.zenviria.mobilesdk.HhUtilCenter;
import com.zenviria.mobilesdk.net.service.BaseService;
import com.zenviria.mobilesdk.utils.UtilCom;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** The pay-channel chooser as Unity's Pay reaches it when the server offers several channels. */
@RunWith(RobolectricTestRunner.class)
public class HhChooseRechargeTest {
    /**
     * The exact message UnityPlayer records on a failed payment. fails() counts its occurrences
     * over the whole test.
     */
    private static final String FAIL = "SDKManager.OnSdkMessage: OnPayFail";
    private SdkServer server;
    private GameMainActivity game;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        ChannelEndpoints.severalPayChannels = true;
        game = startGame(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns null once the chooser has been dismissed, which the tests use to prove it has
     * closed.
     */
    private HhChooseRechargeDialog chooser() {
        return shown(game, "hhChooseRechargeDialog");
    }

    /**
     * Counts rather than checks for presence, so a second failure can be told apart from the
     * first.
     */
    private long fails() {
        return UnityPlayer.messages.stream().filter(FAIL::equals).count();
    }

    /**
     * Builds a fresh row view through the adapter; performClick on it reaches the row's own click
     * listener.
     */
    private View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void chooserListsTheChannelsAndEachRowPaysItsWayTheWebPageOnlyWhenOpened() throws Exception {
        game.Pay("{\"payId\":\"103\",\"cpOrderId\":\"cp-7\",\"price\":\"9.99\",\"itemName\":\"Gems\",\"itemDes\":\"330 gems\","
                + "\"roleId\":\"r9\",\"roleName\":\"Hero & Co\",\"coinName\":\"gem\",\"remainCoin\":\"5\",\"serverId\":\"7\","
                + "\"serverName\":\"S7\",\"roleLevel\":\"12\",\"vip\":\"1\",\"legionName\":\"L\"}");
        await(() -> chooser() != null);
        // The order id is read from the channel request. It must come back later in the web page's
        // query and in the order-status request.
        String orderId = server.last(URI.create(BaseService.PAY_CHANNEL_URL).getPath()).get("orderID");
        ListView list = view(chooser(), "hh_pay_list");
        // id "1" and the second web page are left out
        assertEquals(3, list.getAdapter().getCount());
        int text = UtilCom.getIdByName(game, "id", "hh_item_paytxt");
        assertEquals("Google Play", ((TextView) row(list, 0).findViewById(text)).getText().toString());
        assertEquals(game.getString(UtilCom.getIdByName(game, "string", "hh_choose_recharge_gw")),
                ((TextView) row(list, 1).findViewById(text)).getText().toString());
        assertEquals("Huawei", ((TextView) row(list, 2).findViewById(text)).getText().toString());

        // No purchase is approved beforehand, so the store row reports one failure and the chooser
        // stays open for another choice.
        row(list, 0).performClick();
        await(() -> fails() == 1);
        assertNotNull(chooser());

        // This row starts an activity for result with HhUtilCenter.REQ_CODE_BUY, which is read
        // back from the shadow activity.
        row(list, 2).performClick();
        await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult hms = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.huawei.standin.PAY", hms.intent.getAction());
        assertEquals(HhUtilCenter.REQ_CODE_BUY, hms.requestCode);

        // The web row closes the chooser at once and opens the page with ACTION_VIEW for result
        // under request code 2003. The query carries the order id, and cp_data carries the role
        // data as JSON; the "&" in the role name survives decoding.
        row(list, 1).performClick();
        assertNull(chooser());
        ShadowActivity.IntentForResult web = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(2003, web.requestCode);
        Uri page = web.intent.getData();
        assertEquals(Intent.ACTION_VIEW, web.intent.getAction());
        assertEquals(server.url() + "/pay/web", page.getScheme() + "://" + page.getAuthority() + page.getPath());
        assertEquals(orderId, page.getQueryParameter("orderID"));
        assertEquals("Hero & Co", new JSONObject(page.getQueryParameter("cp_data")).getString("roleName"));
        // Coming back from the page before paying triggers an order-status check for the same
        // order, which ends in a second failure.
        shadowOf(game).receiveResult(web.intent, Activity.RESULT_CANCELED, null);
        await(() -> fails() == 2);
        assertEquals(orderId, server.last(URI.create(BaseService.ORDER_STATUS_URL).getPath()).get("orderID"));
        // paying on the page, then coming back, ends in success
        // as a browser sends it: spaces, quotes, < > and non-ASCII escaped
        StringBuilder sent = new StringBuilder();
        // Each UTF-8 byte that is negative (high bit set) or one of space, quote, < or > becomes
        // %XX, and b & 0xff turns a negative byte into 0..255 first. For example, a space byte
        // 0x20 becomes "%20", while a letter is kept as its character.
        for (byte b : page.toString().getBytes(StandardCharsets.UTF_8)) {
            sent.append(b < 0 || " \"<>".indexOf(b) >= 0 ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
        }
        // Loading the page through the server marks the order paid and returns a confirmation
        // naming it.
        try (InputStream in = new URL(sent.toString()).openStream()) {
            assertEquals("Order " + orderId + " is paid.", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // The same cancelled result now finds the order paid, so success is reported and the
        // failure count stays at 2.
        shadowOf(game).receiveResult(web.intent, Activity.RESULT_CANCELED, null);
        await(() -> UnityPlayer.messages.contains("SDKManager.OnSdkMessage: OnPaySuccess"));
        assertEquals(2, fails());
    }

    @Test
    public void closingTheChooserCancelsAndLetsTheNextPayOrderAgainThatAPaidPurchaseCloses() throws Exception {
        // Both callbacks store only the code, so the test tells outcomes apart by value. The
        // AtomicReference gives the anonymous class a final holder it can write into.
        AtomicReference<Integer> result = new AtomicReference<>();
        IPayCallBack callBack = new IPayCallBack() {
            public void onSuccess(int code, String msg, PayParams p) {
                result.set(code);
            }

            public void onFail(int code, String msg, PayParams p) {
                result.set(code);
            }
        };
        PayParams params = new PayParams();
        params.setProductId("103");
        params.setAppOrderId("cp-8");
        Bundle role = new Bundle();
        role.putString("roleId", "r9");
        role.putString("zoneId", "7");
        params.setExtraInfo(role);
        // Pays through PayProxy rather than Unity, with the role id and zone passed as a Bundle of
        // extras.
        PayProxy.getInstance().pay(game, params, callBack);
        await(() -> chooser() != null);
        // Pressing back closes the chooser and hands the callback code 303 before the click
        // returns.
        view(chooser(), "back_tv").performClick();
        assertEquals(Integer.valueOf(303), result.get());
        assertNull(chooser());

        allowClick(); // the pay button's double-tap guard
        PayProxy.getInstance().pay(game, params, callBack);
        await(() -> chooser() != null);
        String orders = URI.create(BaseService.ORDER_URL).getPath();
        // Each pay call sent its own order request, so a cancelled chooser does not block the next
        // order.
        assertEquals(2, server.received().stream().filter(r -> r.path.equals(orders)).count());

        // a paid store purchase closes the chooser
        BillingClient.approveNextPurchase();
        ListView list = view(chooser(), "hh_pay_list");
        row(list, 0).performClick();
        // With the purchase approved, the store row hands the callback 301 and the chooser closes.
        await(() -> Integer.valueOf(301).equals(result.get()));
        assertNull(chooser());
    }
}
