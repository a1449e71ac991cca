/*
 * Drives the support dialogs for a logged-in visitor. These are the chooser with its email and
 * support buttons, the issue centre with its create form, an issue thread with replies and
 * pictures, and the resolved prompt with its rating page. setUp clears the cached issue types, and
 * idle() flushes fragment transactions and then the main looper after every click. Issues are
 * seeded through HhCallCenterDialogTest.addIssues and replies through
 * ChannelEndpoints.supportReply, and each outcome is checked in both the dialogs and what
 * ChannelEndpoints stored.
 */
package com.zenviria.mobilesdk.dialog.kefu;

import static com.zenviria.mobilesdk.ChannelCoreTest.allowClick;
import static com.zenviria.mobilesdk.ChannelCoreTest.await;
import static com.zenviria.mobilesdk.ChannelCoreTest.login;
import static com.zenviria.mobilesdk.ChannelCoreTest.shown;
import static com.zenviria.mobilesdk.ChannelCoreTest.text;
import static com.zenviria.mobilesdk.ChannelCoreTest.view;
import static com.zenviria.mobilesdk.dialog.HhCallCenterDialogTest.addIssues;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixderia.server.ChannelEndpoints;
import com.ixderia.server.SdkServer;
import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.activity.HhPayActivity;
import com.zenviria.mobilesdk.net.model.TypeListModel2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The support dialogs as a caller opens them, for a visitor logged in against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KefuDialogsTest {
    private SdkServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        // TypeListModel2 is a shared instance, so it is emptied to keep one test's issue types
        // from carrying over into the next.
        TypeListModel2.getInstance().getData().clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Pending fragment transactions run first, then the looper, so a dialog shown by a click can
     * be found by tag immediately.
     */
    private void idle() {
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(Fragment fragment, String id) {
        view(fragment, id).performClick();
        idle();
    }

    private TwKFChooseDialog showChooser() {
        TwKFChooseDialog chooser = new TwKFChooseDialog();
        chooser.show(activity.getFragmentManager(), "kfChoose");
        idle();
        return chooser;
    }

    /** The issue centre's row of an issue, as the list binds it. */
    private View centreRow(int position) {
        // The centre is looked up anew on every call, because it can be replaced while a test
        // runs.
        ListView list = view(shown(activity, "TwKFOnlineCenterDialog"), "hh_issue_lv");
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Builds the arguments a thread dialog reads: the issue id and its state, where the tests pass
     * "1" for an open issue.
     */
    private static Bundle thread(String issueId, String state) {
        Bundle bundle = new Bundle();
        bundle.putString("issue_id", issueId);
        bundle.putString("state", state);
        return bundle;
    }

    @Test
    public void chooserEmailButtonShowsTheSupportAddressToCopy() throws Exception {
        login(activity);
        click(showChooser(), "img_mail");
        await(() -> shown(activity, "TwKFEmailDialog") != null);
        DialogFragment email = shown(activity, "TwKFEmailDialog");
        assertEquals("support@zenviria.example", text(email, "tv_kf_email"));
        // Copying puts the shown address on the clipboard and confirms with a toast.
        click(email, "email_copy");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("support@zenviria.example", clipboard.getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chooserSupportButtonOpensTheSupportPageElseTheIssueCentre() throws Exception {
        login(activity);
        click(showChooser(), "img_kefu");
        // With a support URL in the init data, the support button starts HhPayActivity and passes
        // the URL as the "cs_url" extra.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(HhPayActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://cs.zenviria.example/help", page.getStringExtra("cs_url"));

        // After cs_url is emptied and the visitor logs in again, the same button starts no
        // activity and opens the issue centre instead.
        ChannelEndpoints.initData.put("cs_url", "");
        login(activity);
        click(showChooser(), "img_kefu");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(shown(activity, "TwKFOnlineCenterDialog"));
    }

    @Test
    public void issueCentreListsIssuesAndCreateChecksSendsAndReturnsToTheRefreshedList() throws Exception {
        String uname = login(activity);
        addIssues(uname, 1);
        // A reply at time 1 is enough for the row to read "Replied".
        ChannelEndpoints.supportReply(ChannelEndpoints.issuesOf(uname).get(0).getString("issue_id"), "On it", 1, false);
        HhControlCenter.getInstance().enterKFOnlineCenter(activity);
        await(() -> ((ListView) view(shown(activity, "TwKFOnlineCenterDialog"), "hh_issue_lv")).getAdapter() != null);
        assertEquals("Bug", text(centreRow(0), "title_tv"));
        assertEquals("Replied", text(centreRow(0), "type_btn"));

        click(shown(activity, "TwKFOnlineCenterDialog"), "hh_submit");
        await(() -> shown(activity, "TwKFOnlineCICreateDialog") != null);
        DialogFragment create = shown(activity, "TwKFOnlineCICreateDialog");
        // Create checks the type first, then the title, then the description, each with its own
        // toast.
        click(create, "hh_submit");
        assertEquals("Please choose a question type", ShadowToast.getTextOfLatestToast());
        click(create, "hh_kftype_layout");
        // The type list opens in a PopupWindow whose content view is the ListView; clicking the
        // text of row 1 picks "Account", which is stored as type_id "2".
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = (ListView) popup.getContentView();
        assertEquals(3, types.getAdapter().getCount());
        view(types.getAdapter().getView(1, null, types), "hh_kefu_type_tv").performClick();
        assertEquals("Account", text(create, "hh_kf_tv"));
        click(create, "hh_submit");
        assertEquals("Please enter a title", ShadowToast.getTextOfLatestToast());
        ((EditText) view(create, "hh_kftile_et")).setText("Lost items");
        click(create, "hh_submit");
        assertEquals("Please enter the description", ShadowToast.getTextOfLatestToast());
        ((EditText) view(create, "hh_kfcontent_et")).setText("My sword is gone");
        // Earlier presses were stopped by the checks, but the guard is still cleared before the
        // real submit.
        allowClick();
        click(create, "hh_submit");
        await(() -> ChannelEndpoints.issuesOf(uname).size() == 2);
        JSONObject issue = ChannelEndpoints.issuesOf(uname).get(0);
        assertEquals("2", issue.getString("type_id"));
        assertEquals("Lost items", issue.getString("title"));
        assertEquals("My sword is gone", issue.getString("describe"));

        // The create form closes and the centre refreshes to two rows, with the new issue first
        // and still "Waiting".
        await(() -> shown(activity, "TwKFOnlineCICreateDialog") == null && ((ListView) view(shown(activity, "TwKFOnlineCenterDialog"), "hh_issue_lv"))
                .getAdapter() != null && ((ListView) view(shown(activity, "TwKFOnlineCenterDialog"), "hh_issue_lv")).getAdapter().getCount() == 2);
        assertEquals("Lost items", text(centreRow(0), "title_tv"));
        assertEquals("Waiting", text(centreRow(0), "type_btn"));
        // Only one centre exists afterwards, so returning from create reuses it rather than
        // stacking a second one.
        assertEquals(1, activity.getFragmentManager().getFragments().stream().filter(f -> f instanceof TwKFOnlineCenterDialog).count());
    }

    @Test
    public void issueThreadLoadsRepliesSendsOneAndShowsAPictureFullScreen() throws Exception {
        String uname = login(activity);
        addIssues(uname, 1);
        String issueId = ChannelEndpoints.issuesOf(uname).get(0).getString("issue_id");
        // The last argument true adds a picture to the reply.
        ChannelEndpoints.supportReply(issueId, "Here is the screen", 1, true);
        HhControlCenter.getInstance().enterKFOnlineCenter(activity);
        await(() -> ((ListView) view(shown(activity, "TwKFOnlineCenterDialog"), "hh_issue_lv")).getAdapter() != null);
        centreRow(0).performClick();
        DialogFragment thread = shown(activity, "enterKFDiaChatDialog");
        ListView messages = view(thread, "hh_diachat_lv");
        await(() -> messages.getAdapter().getCount() == 1);
        View row = messages.getAdapter().getView(0, null, messages);
        assertEquals("Here is the screen", text(row, "hh_chat_lift_tv"));
        ImageView picture = view(row, "hh_content_iv");
        // The picture loads asynchronously and is awaited until it is a BitmapDrawable.
        await(() -> picture.getDrawable() instanceof BitmapDrawable);
        // Tapping the picture shows it full screen; tapping the big view closes it again.
        picture.performClick();
        DialogFragment big = shown(activity, "TwKFShowBitMapDialog");
        assertTrue(((ImageView) view(big, "bigview")).getDrawable() instanceof BitmapDrawable);
        click(big, "bigview");
        assertNull(shown(activity, "TwKFShowBitMapDialog"));

        ((EditText) view(thread, "hh_question_et")).setText("Thank you");
        allowClick();
        click(thread, "hh_submit");
        // The sent message is added as a right-hand row, the input is cleared, and the server
        // stores it as response 1.
        await(() -> messages.getAdapter().getCount() == 2);
        assertEquals("Thank you", text(messages.getAdapter().getView(1, null, messages), "hh_chat_right_tv"));
        assertEquals("", text(thread, "hh_question_et"));
        assertEquals("Thank you", ChannelEndpoints.issuesOf(uname).get(0).getJSONArray("responses").getJSONObject(1).getString("content"));
    }

    @Test
    public void resolvedPromptYesRatesAndClosesTheThreadNoOnlyClosesIt() throws Exception {
        String uname = login(activity);
        addIssues(uname, 2);
        // Pass 0 answers yes to the prompt and pass 1 answers no, each on its own issue.
        for (int i = 0; i < 2; i++) {
            String issueId = ChannelEndpoints.issuesOf(uname).get(i).getString("issue_id");
            HhControlCenter.getInstance().enterKFDiaChatDialog(activity, thread(issueId, "1"));
            assertNotNull(shown(activity, "enterKFDiaChatDialog"));
            TwKFOKDialog prompt = new TwKFOKDialog();
            prompt.setArguments(thread(issueId, "1"));
            prompt.show(activity.getFragmentManager(), "kfOk");
            click(shown(activity, "kfOk"), i == 0 ? "hh_kfyes" : "hh_kfno");
            assertNull(shown(activity, "kfOk"));
            if (i == 0) {
                allowClick();
                // Submitting the rating page without other input stores score 5, and the issue's
                // state is set to "2".
                click(shown(activity, "TwKFPingFenDialog"), "hh_submit");
                await(() -> shown(activity, "TwKFPingFenDialog") == null);
                assertEquals("Thank you for your rating", ShadowToast.getTextOfLatestToast());
            } else {
                assertNull(shown(activity, "TwKFPingFenDialog"));
            }
            // Either answer closes the thread beneath the prompt.
            assertNull(shown(activity, "enterKFDiaChatDialog"));
        }
        JSONObject rated = ChannelEndpoints.issuesOf(uname).get(0);
        assertEquals(5, rated.getInt("score"));
        assertEquals("2", rated.getString("state"));
        // Answering no leaves the issue in state "0".
        assertEquals("0", ChannelEndpoints.issuesOf(uname).get(1).getString("state"));

        HhControlCenter.getInstance().enterKFOnlineCenter(activity);
        await(() -> ((ListView) view(shown(activity, "TwKFOnlineCenterDialog"), "hh_issue_lv")).getAdapter() != null);
        // Row 0 is the rated issue, now labelled "Solved".
        assertEquals("Solved", text(centreRow(0), "type_btn"));
        centreRow(0).performClick();
        DialogFragment solved = shown(activity, "enterKFDiaChatDialog");
        // A solved thread hides the input, the send button and the photo picker, so no further
        // reply can be made.
        assertEquals(View.GONE, view(solved, "hh_question_et").getVisibility());
        assertEquals(View.GONE, view(solved, "hh_submit").getVisibility());
        assertEquals(View.GONE, view(solved, "hh_photo_iv").getVisibility());
    }
}
