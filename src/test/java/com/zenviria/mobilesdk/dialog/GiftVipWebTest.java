package com.zenviria.mobilesdk.dialog;

import static com.zenviria.mobilesdk.ChannelCoreTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixderia.hcr.GameMainActivity;
import com.ixderia.server.ChannelEndpoints;
import com.ixderia.server.SdkServer;
import com.unity3d.player.UnityPlayer;
import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.ChannelCoreTest;
import com.zenviria.mobilesdk.activity.HhWebActivity;
import com.zenviria.mobilesdk.net.service.BaseService;
import com.zenviria.mobilesdk.utils.UtilCom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

/** Gift centre, VIP notice and web dialog as the game reaches them, logged in as a visitor, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GiftVipWebTest {
    private SdkServer server;
    private GameMainActivity game;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        ChannelCoreTest.resetToAFreshStart();
        UnityPlayer.messages.clear();
        game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        game.InitUnityCallBackGameObject("SDKManager", "OnSdkMessage");
        game.Login(null);
        await(() -> UnityPlayer.messages.contains("SDKManager.OnSdkMessage: OnLoginSuccess"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int id(String name) {
        return UtilCom.getIdByName(game, "id", name);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private long requests(String url) {
        String path = URI.create(url).getPath();
        return server.received().stream().filter(r -> r.path.equals(path)).count();
    }

    @Test
    public void giftCentreListsClaimsOnceAndCopiesTheCodeFromHistory() throws Exception {
        API.getInstance().showGiftCenter();
        shadowOf(Looper.getMainLooper()).idle();
        View root = ((TwGiftCenterDialog) game.getFragmentManager().findFragmentByTag("twGiftCenterDialog")).getView();
        ListView gifts = root.findViewById(id("hh_gift_gv"));
        await(() -> gifts.getChildCount() == 2);
        View row = gifts.getChildAt(0);
        assertEquals("Starter pack", text(row, id("hh_tv_gift_name")));
        assertEquals("Remaining 40%", text(row, id("shengyu_tv")));
        assertEquals(40, ((ProgressBar) row.findViewById(id("progress"))).getProgress());
        assertEquals("Claim", text(row, id("hh_gift_center_tv")));

        // a double tap claims twice: the stand-in hands out one code and refuses the second claim
        row.findViewById(id("hh_gift_center_tv")).performClick();
        row.findViewById(id("hh_gift_center_tv")).performClick();
        await(() -> "you have already claimed this gift".equals(ShadowToast.getTextOfLatestToast())
                && "Claimed".equals(text(gifts.getChildAt(0), id("hh_gift_center_tv"))));
        assertEquals("Remaining 30%", text(gifts.getChildAt(0), id("shengyu_tv")));
        assertFalse(gifts.getChildAt(0).findViewById(id("hh_gift_center_tv")).isClickable());
        assertEquals("Claim", text(gifts.getChildAt(1), id("hh_gift_center_tv")));
        assertEquals("g1", server.last(URI.create(BaseService.GIFT_GET_URL).getPath()).get("gift_id"));

        root.findViewById(id("history_tv")).performClick();
        ListView history = root.findViewById(id("hh_history_gv"));
        await(() -> history.isShown() && history.getChildCount() == 1);
        View record = history.getChildAt(0);
        String code = text(record, id("act_code_tv"));
        assertTrue(code, code.matches("Code:[0-9A-F]{10}"));
        record.findViewById(id("hh_gift_center_tv")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code.substring(5), clipboard.getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enterGameShowsTheVipNoticeOnlyForAQualifyingAnswerAndItOpensTheVipPage() throws Exception {
        String role = "{\"u_lv\":12,\"s_role_id\":\"r9\",\"s_role_name\":\"Hero\",\"s_server_id\":7,"
                + "\"s_server_name\":\"S7\",\"u_player_score\":\"100\",\"vip_lv\":1}";
        game.SubmitExtraData(role, 12);
        await(() -> requests(BaseService.VIP_INFO_URL) == 1);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(ShadowDialog.getLatestDialog() instanceof VipNoticeDialog);

        ChannelEndpoints.vipPopRule = "2";
        game.SubmitExtraData(role, 12);
        await(() -> ShadowDialog.getLatestDialog() instanceof VipNoticeDialog);
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip.isShowing());
        WebView page = vip.findViewById(id("hh_webview_vip"));
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://vip.zenviria.example/notice?lang="));

        ((VipNoticeDialog.WebViewJsInterface) shadowOf(page).getJavascriptInterface("h5")).goVipPage();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(HhWebActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("webUrl").startsWith("https://vip.zenviria.example/service?k="));
        assertFalse(vip.isShowing());
    }

    @Test
    public void facebookSocialOpensTheFanPageWhereBackAndCloseWork() throws Exception {
        API.getInstance().showFacebookSocial();
        shadowOf(Looper.getMainLooper()).idle();
        TwWebDialog web = (TwWebDialog) game.getFragmentManager().findFragmentByTag("twWebDialog");
        WebView page = web.getView().findViewById(id("hh_web_view_id"));
        assertEquals("https://fb.zenviria.example/fanpage", shadowOf(page).getLastLoadedUrl());

        shadowOf(page).pushEntryToHistory("https://fb.zenviria.example/fanpage");
        shadowOf(page).pushEntryToHistory("https://fb.zenviria.example/post/1");
        web.getView().findViewById(id("hh_iv_back_pay_way")).performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertEquals("https://fb.zenviria.example/fanpage", page.getOriginalUrl());
        web.getView().findViewById(id("hh_iv_close_pay_way")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(game.getFragmentManager().findFragmentByTag("twWebDialog"));
    }
}
