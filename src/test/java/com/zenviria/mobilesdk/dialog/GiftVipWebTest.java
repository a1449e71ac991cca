/*
 * Opens the gift centre, the VIP notice and the web dialogs from a running GameMainActivity,
 * started by GameMainActivityTest.startGame, and inspects their views through ChannelCoreTest's
 * view, text and shown helpers while the local SdkServer answers. Fragment dialogs are found by
 * tag once shown has run the looper and pending transactions. Plain dialogs are found through
 * ShadowDialog, and the activities they start through the activity's shadow. The test fails if the
 * game is not set up before a dialog is asked for, because every dialog is hosted by that
 * activity.
 */
package com.zenviria.mobilesdk.dialog;

import static com.ixderia.hcr.GameMainActivityTest.startGame;
import static com.zenviria.mobilesdk.ChannelCoreTest.await;
import static com.zenviria.mobilesdk.ChannelCoreTest.shown;
import static com.zenviria.mobilesdk.ChannelCoreTest.text;
import static com.zenviria.mobilesdk.ChannelCoreTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ixderia.hcr.GameMainActivity;
import com.ixderia.server.ChannelEndpoints;
import com.ixderia.server.SdkServer;
import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.activity.HhWebActivity;
import com.zenviria.mobilesdk.net.service.BaseService;

import org.json.JSONObject;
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
        game = startGame(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The count is by path only, ignoring host and query.
     */
    private long requests(String url) {
        String path = URI.create(url).getPath();
        return server.received().stream().filter(r -> r.path.equals(path)).count();
    }

    @Test
    public void giftCentreListsClaimsOnceAndCopiesTheCodeFromHistory() throws Exception {
        API.getInstance().showGiftCenter();
        // showGiftCenter adds its fragment under the tag "twGiftCenterDialog".
        View root = shown(game, "twGiftCenterDialog").getView();
        ListView gifts = view(root, "hh_gift_gv");
        // Rows arrive from the server asynchronously, so the test waits for both to appear.
        await(() -> gifts.getChildCount() == 2);
        View row = gifts.getChildAt(0);
        assertEquals("Starter pack", text(row, "hh_tv_gift_name"));
        assertEquals("Remaining 40%", text(row, "shengyu_tv"));
        // The progress bar matches the percentage in the text, 40.
        assertEquals(40, ((ProgressBar) view(row, "progress")).getProgress());
        assertEquals("Claim", text(row, "hh_gift_center_tv"));

        // a double tap claims twice: the stand-in hands out one code and refuses the second claim
        view(row, "hh_gift_center_tv").performClick();
        view(row, "hh_gift_center_tv").performClick();
        // The test waits for both the refusal toast of the second claim and the relabelled button,
        // since they may land in either order.
        await(() -> "you have already claimed this gift".equals(ShadowToast.getTextOfLatestToast())
                && "Claimed".equals(text(gifts.getChildAt(0), "hh_gift_center_tv")));
        // One claim takes the remaining share from 40% to 30%.
        assertEquals("Remaining 30%", text(gifts.getChildAt(0), "shengyu_tv"));
        // A claimed row's button can no longer be pressed.
        assertFalse(view(gifts.getChildAt(0), "hh_gift_center_tv").isClickable());
        assertEquals("Claim", text(gifts.getChildAt(1), "hh_gift_center_tv"));
        assertEquals("g1", server.last(URI.create(BaseService.GIFT_GET_URL).getPath()).get("gift_id"));

        view(root, "history_tv").performClick();
        ListView history = view(root, "hh_history_gv");
        await(() -> history.isShown() && history.getChildCount() == 1);
        View record = history.getChildAt(0);
        String code = text(record, "act_code_tv");
        // The shown text is "Code:" followed by ten hex digits.
        assertTrue(code, code.matches("Code:[0-9A-F]{10}"));
        view(record, "hh_gift_center_tv").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // substring(5) removes the five characters of "Code:", so the clipboard holds just the
        // ten-character code.
        assertEquals(code.substring(5), clipboard.getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        // the shared dialog, closed on the history tab and shown again, opens the history tab again
        TwGiftCenterDialog shared = TwGiftCenterDialog.getDefault();
        shared.show(game.getFragmentManager(), "sharedGiftCenter");
        shown(game, "sharedGiftCenter");
        view(shared, "history_tv").performClick();
        await(() -> ((ListView) view(shared, "hh_history_gv")).getChildCount() == 1);
        view(shared, "hh_close_dia_iv").performClick();
        // The close button removes the fragment, so its tag no longer finds anything.
        assertNull(shown(game, "sharedGiftCenter"));
        shared.show(game.getFragmentManager(), "sharedGiftCenter");
        shown(game, "sharedGiftCenter");
        view(shared, "history_tv").performClick();
        await(() -> ((ListView) view(shared, "hh_history_gv")).getChildCount() == 1);
        // After being shown again, the history tab's frame is visible once its tab is chosen.
        assertEquals(View.VISIBLE, view(shared, "hh_history_fl").getVisibility());
    }

    @Test
    public void enterGameShowsTheVipNoticeOnlyForAQualifyingAnswerAndItOpensTheVipPage() throws Exception {
        // The role name contains "&" so that the query building further on has to encode it.
        String role = "{\"u_lv\":12,\"s_role_id\":\"r9\",\"s_role_name\":\"Hero & Co\",\"s_server_id\":7,"
                + "\"s_server_name\":\"S7\",\"u_player_score\":\"100\",\"vip_lv\":1}";
        game.SubmitExtraData(role, 12);
        // The first submit asks VIP_INFO once, and the default answer must not bring up the
        // notice.
        await(() -> requests(BaseService.VIP_INFO_URL) == 1);
        // Nothing is expected here, so the looper runs for a fixed time instead of awaiting a
        // condition.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(ShadowDialog.getLatestDialog() instanceof VipNoticeDialog);

        // With vipPopRule "2", the same submit must now show the VipNoticeDialog.
        ChannelEndpoints.vipPopRule = "2";
        game.SubmitExtraData(role, 12);
        await(() -> ShadowDialog.getLatestDialog() instanceof VipNoticeDialog);
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip.isShowing());
        WebView page = view(vip.getWindow().getDecorView(), "hh_webview_vip");
        // The page loads the notice URL with a lang parameter.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://vip.zenviria.example/notice?lang="));

        ((VipNoticeDialog.WebViewJsInterface) shadowOf(page).getJavascriptInterface("h5")).goVipPage();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(HhWebActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("webUrl").startsWith("https://vip.zenviria.example/service?k="));
        assertFalse(vip.isShowing());

        // an intent:// link on the page opens its app instead of loading in the page
        HhWebActivity web = Robolectric.buildActivity(HhWebActivity.class, opened).setup().get();
        WebView vipPage = view(web.getWindow().getDecorView(), "hh_webview_gffq");
        // cp_data is a JSON query parameter; the role name must survive encoding exactly, "&"
        // included.
        String cpData = Uri.parse(shadowOf(vipPage).getLastLoadedUrl()).getQueryParameter("cp_data");
        assertEquals("Hero & Co", new JSONObject(cpData).getString("roleName"));
        assertTrue(shadowOf(vipPage).getWebViewClient().shouldOverrideUrlLoading(vipPage,
                "intent://post#Intent;scheme=mycard;package=tw.mycard.pay;end"));
        Intent app = shadowOf(web).getNextStartedActivity();
        assertEquals("tw.mycard.pay", app.getPackage());
        // The started intent keeps the link's package and rebuilds its data from the scheme and
        // the path.
        assertEquals("mycard://post", app.getDataString());
    }

    @Test
    public void facebookSocialOpensTheFanPageWhereBackAndCloseWork() throws Exception {
        // showFacebookSocial shows a TwWebDialog under the tag "twWebDialog".
        API.getInstance().showFacebookSocial();
        TwWebDialog web = shown(game, "twWebDialog");
        WebView page = view(web, "hh_web_view_id");
        assertEquals("https://fb.zenviria.example/fanpage", shadowOf(page).getLastLoadedUrl());

        // Two history entries let the page go back, so the back button calls goBack exactly once.
        shadowOf(page).pushEntryToHistory("https://fb.zenviria.example/fanpage");
        shadowOf(page).pushEntryToHistory("https://fb.zenviria.example/post/1");
        view(web, "hh_iv_back_pay_way").performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertEquals("https://fb.zenviria.example/fanpage", page.getOriginalUrl());
        // The close button removes the dialog's fragment.
        view(web, "hh_iv_close_pay_way").performClick();
        assertNull(shown(game, "twWebDialog"));
    }
}
