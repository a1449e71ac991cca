/*
 * Drives the call-centre dialog under Robolectric against a local SdkServer. Each test logs in,
 * seeds issues and replies through ChannelEndpoints, shows the dialog, taps tabs, rows and
 * buttons, and then checks views, toasts and what the server stored. show() must run before any
 * child() or view lookup, because it creates the dialog and flushes its fragment transaction and
 * the main looper. Clicks are followed by idle() or await, so posted UI work has run before an
 * assertion reads the screen. addIssues is public and static because KefuDialogsTest files its
 * issues the same way.
 */
package com.zenviria.mobilesdk.dialog;

import static com.zenviria.mobilesdk.ChannelCoreTest.await;
import static com.zenviria.mobilesdk.ChannelCoreTest.login;
import static com.zenviria.mobilesdk.ChannelCoreTest.text;
import static com.zenviria.mobilesdk.ChannelCoreTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.ixderia.server.ChannelEndpoints;
import com.ixderia.server.SdkServer;
import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.HttpParamsCommon;
import com.zenviria.mobilesdk.TwHttpRequestCenter;
import com.zenviria.mobilesdk.custom.CustomRadioButton;
import com.zenviria.mobilesdk.net.model.IssueResponseModel;
import com.zenviria.mobilesdk.net.model.HhUserData;
import com.zenviria.mobilesdk.net.service.BaseService;
import com.zenviria.mobilesdk.net.status.TwUserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import java.net.URI;

/** The call centre as a caller shows it, for a visitor logged in against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HhCallCenterDialogTest {
    private SdkServer server;
    private Activity activity;
    /**
     * Reassigned on every show(), so child() and view(dialog, …) always look inside the dialog
     * shown most recently.
     */
    private HhCallCenterDialog dialog;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Runs from @After, so the server is stopped even when an assertion in the test has
        // failed.
        server.stop();
    }

    /**
     * A new dialog is built on every call and shown under the tag "callCenter". Executing the
     * pending transactions and idling the looper makes its views and child fragments exist before
     * the caller looks them up.
     */
    private void show() {
        dialog = new HhCallCenterDialog();
        dialog.show(activity.getFragmentManager(), "callCenter");
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * server.last is queried by path alone, so a full BaseService URL constant is cut down to its
     * path, without the scheme, host or query.
     */
    private static String path(String url) {
        return URI.create(url).getPath();
    }

    /**
     * findFragmentByTag returns null when the tab's fragment has not been added yet, so callers
     * look a tab up only after it has been shown.
     */
    private Fragment child(String tag) {
        return dialog.getChildFragmentManager().findFragmentByTag(tag);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Files issues through the app's own support request, as the complaint form does. */
    public static void addIssues(String uname, int count) throws Exception {
        // Each issue is awaited before the next is sent, so the stored count grows by exactly one
        // per pass. n is copied because the lambda can only capture an effectively final value.
        for (int i = 0; i < count; i++) {
            HttpParamsCommon params = new HttpParamsCommon();
            params.createCommonParams();
            params.addParam("uname", uname);
            params.addParam("type_id", "3");
            params.addParam("describe", "bug " + i);
            TwHttpRequestCenter.getInstance().doHelp(params, BaseService.ISSUE_ADD, null);
            int n = i + 1;
            await(() -> ChannelEndpoints.issuesOf(uname).size() == n);
        }
    }

    /**
     * Builds the row view at that position and passes it to performItemClick, with the position
     * also used as the id. It then idles so the listener's switch to the next fragment has run.
     */
    private void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /**
     * Index 2 of getCompoundDrawables is the right-hand drawable. The tests expect it to be set
     * while replies are unread and cleared once the thread is opened.
     */
    private boolean redPoint() {
        return ((CustomRadioButton) view(dialog, "hh_revert_list_rb")).getCompoundDrawables()[2] != null;
    }

    @Test
    public void complaintTabListsGameRoleServerAndTypesAndChecksTheInput() throws Exception {
        login(activity);
        HhUserData role = new HhUserData();
        role.setRoleName("Hero");
        role.setServerName("S7");
        API.getInstance().twSubmitExtendData(role);
        // The configured types are saved and replaced with an empty array, so the spinner gets an
        // adapter with no entries and the submit stops at the type check even though a description
        // is typed.
        JSONArray types = ChannelEndpoints.issueTypes;
        ChannelEndpoints.issueTypes = new JSONArray();
        show();
        Fragment complaint = child("twComplaintFragment");
        // Waits for both the type-list request to reach the server and the spinner to get its
        // adapter, so the submit cannot race the load.
        await(() -> server.last(path(BaseService.ISSUE_TYPE_LIST)) != null && ((Spinner) view(complaint, "hh_sp_choose")).getAdapter() != null);
        ((EditText) view(complaint, "hh_input_text_et")).setText("I lost my gems");
        view(complaint, "hh_submit_btn").performClick();
        idle();
        assertEquals("Please choose a problem type", ShadowToast.getTextOfLatestToast());
        dialog.dismiss();

        // Restoring the saved types lets the second showing list three of them.
        ChannelEndpoints.issueTypes = types;
        show();
        Fragment form = child("twComplaintFragment");
        assertEquals("Complaint", text(dialog, "hh_content_title_tv"));
        // The colour is resolved by resource name at run time; all three tab labels must use it.
        int readable = activity.getColor(activity.getResources().getIdentifier("hh_text", "color", activity.getPackageName()));
        for (String tab : new String[]{"hh_complaint_rb", "hh_revert_list_rb", "hh_record_list_rb"}) {
            assertEquals(readable, ((CustomRadioButton) view(dialog, tab)).getCurrentTextColor());
        }
        assertEquals("hcr", text(form, "hh_game_name_tv"));
        assertEquals("Hero", text(form, "hh_game_role_tv"));
        assertEquals("S7", text(form, "hh_game_service_tv"));
        Spinner spinner = view(form, "hh_sp_choose");
        // This time the spinner fills from the restored list. Position 0 reads "Payment" and
        // position 2 reads "Bug".
        await(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 3);
        assertEquals("Payment", spinner.getAdapter().getItem(0));
        assertEquals("Bug", spinner.getAdapter().getItem(2));
        // A type is now selected but the description is empty, so the form stops at the
        // description check, and the last assertion proves nothing reached the server.
        view(form, "hh_submit_btn").performClick();
        idle();
        assertEquals("Please describe the problem", ShadowToast.getTextOfLatestToast());
        assertTrue(ChannelEndpoints.issuesOf(TwUserInfo.getInstance().getUserName()).isEmpty());
    }

    @Test
    public void goodComplaintIsStoredAndTheReplyListOpensWithIt() throws Exception {
        String uname = login(activity);
        show();
        Fragment form = child("twComplaintFragment");
        Spinner spinner = view(form, "hh_sp_choose");
        await(() -> spinner.getAdapter() != null);
        // Position 1 is stored as type_id "2", as the assertion below shows.
        spinner.setSelection(1);
        idle();
        ((EditText) view(form, "hh_input_text_et")).setText("I cannot log in");
        view(form, "hh_submit_btn").performClick();
        await(() -> ChannelEndpoints.issuesOf(uname).size() == 1);
        JSONObject issue = ChannelEndpoints.issuesOf(uname).get(0);
        assertEquals("2", issue.getString("type_id"));
        assertEquals("I cannot log in", issue.getString("describe"));

        // After a successful submit the dialog switches to the reply tab by itself; no tab is
        // pressed here.
        ListView replies = view(child("tDiaRevertListFragment"), "hh_revert_lv");
        // The reply list holds two rows besides the issues. One issue gives 3 rows, with the issue
        // at position 1, which is the row read below.
        await(() -> replies.getAdapter().getCount() == 3);
        assertEquals("Your issue has been submitted", ShadowToast.getTextOfLatestToast());
        assertEquals("Replies", text(dialog, "hh_content_title_tv"));
        assertTrue(child("twComplaintFragment").isHidden());
        assertTrue(!child("tDiaRevertListFragment").isHidden());
        View row = replies.getAdapter().getView(1, null, replies);
        // The row title joins the type name and the description with "  ---  ", giving "Account"
        // for type_id 2.
        assertEquals("Account  ---  I cannot log in", text(row, "hh_revert_tytle_tv"));
    }

    @Test
    public void replyListPagesAndARowOpensItsThreadSortedByTimeWhereAReplyIsSent() throws Exception {
        String uname = login(activity);
        addIssues(uname, 21);
        // issuesOf lists the most recently filed issue first, so index 0 is the twenty-first one
        // filed.
        String newest = ChannelEndpoints.issuesOf(uname).get(0).getString("issue_id");
        long now = System.currentTimeMillis() / 1000;
        // The offset (i * 17) % 40 hits every value 0..39 exactly once because 17 and 40 share no
        // factor, but out of order: i = 0, 1, 2, 3 give 0, 17, 34, 11. The replies are therefore
        // stored unsorted, and the chat must sort them itself.
        for (int i = 0; i < 40; i++) {
            ChannelEndpoints.supportReply(newest, "answer " + i, now - 1000 + (i * 17) % 40, false);
        }
        show();
        view(dialog, "hh_revert_list_rb").performClick();
        idle();
        ListView replies = view(child("tDiaRevertListFragment"), "hh_revert_lv");
        // The first page shows 20 of the 21 issues plus the two extra rows, making 22. The unread
        // marker shows because the newest issue has replies.
        await(() -> replies.getAdapter().getCount() == 22 && redPoint());
        // Clicking the last row asks for page 2, which brings in the 21st issue (23 rows); the
        // recorded page parameter is then checked.
        replies.getAdapter().getView(21, null, replies).performClick();
        await(() -> replies.getAdapter().getCount() == 23);
        assertEquals("2", server.last(path(BaseService.ISSUE_LIST)).get("page"));

        // Row 1 is the newest issue, the one holding the 40 replies.
        tapRow(replies, 1);
        assertTrue(!child("tChatFragment").isHidden());
        ListView chat = view(child("tChatFragment"), "hh_chat_lv");
        // Opening the thread clears the unread marker.
        await(() -> chat.getAdapter().getCount() == 40 && !redPoint());
        // Each adjacent pair must be in ascending addtime order, which proves the scrambled times
        // were sorted.
        for (int i = 1; i < 40; i++) {
            assertTrue(Long.parseLong(((IssueResponseModel.DataBean) chat.getAdapter().getItem(i - 1)).getAddtime())
                    <= Long.parseLong(((IssueResponseModel.DataBean) chat.getAdapter().getItem(i)).getAddtime()));
        }

        ((EditText) view(child("tChatFragment"), "hh_input_content_ev")).setText("Thanks, it works");
        // The sent reply is appended at position 40, the input is cleared, and the server stores
        // it as response 40 of the issue.
        view(child("tChatFragment"), "hh_send_content_tv").performClick();
        await(() -> chat.getAdapter().getCount() == 41);
        assertEquals("Thanks, it works", ((IssueResponseModel.DataBean) chat.getAdapter().getItem(40)).getContent());
        assertEquals("", text(child("tChatFragment"), "hh_input_content_ev"));
        JSONArray stored = ChannelEndpoints.issuesOf(uname).get(0).getJSONArray("responses");
        assertEquals("Thanks, it works", stored.getJSONObject(40).getString("content"));
    }

    @Test
    public void historyTabListsClosedIssuesAndARowOpensItsThread() throws Exception {
        String uname = login(activity);
        addIssues(uname, 2);
        // Index 1 is the first issue filed, which gets closed here while index 0 stays open.
        String closed = ChannelEndpoints.issuesOf(uname).get(1).getString("issue_id");
        ChannelEndpoints.supportReply(closed, "Fixed", System.currentTimeMillis() / 1000 + 5, false);
        HttpParamsCommon params = new HttpParamsCommon();
        params.createCommonParams();
        params.addParam("uname", uname);
        params.addParam("issue_id", closed);
        params.addParam("score", "4");
        // The issue is closed through the app's own ISSUE_DEAL request with score 4. The wait on
        // state "2" makes sure the close has been stored before the dialog is shown.
        TwHttpRequestCenter.getInstance().doHelp(params, BaseService.ISSUE_DEAL, null);
        await(() -> "2".equals(ChannelEndpoints.issuesOf(uname).get(1).optString("state")));
        show();
        view(dialog, "hh_record_list_rb").performClick();
        idle();
        assertEquals("History", text(dialog, "hh_content_title_tv"));
        assertTrue(!child("twDiareRecordFragment").isHidden());
        ListView history = view(child("twDiareRecordFragment"), "hh_record_lv");
        // Only one issue is closed; it sits at row 1, which is tapped next.
        await(() -> history.getAdapter().getCount() == 3);
        tapRow(history, 1);
        assertTrue(!child("twDiaRecordChatFragment").isHidden());
        ListView chat = view(child("twDiaRecordChatFragment"), "hh_recort_chat_lv");
        // The closed thread holds just the single reply, shown as a left-hand message.
        assertEquals(1, chat.getAdapter().getCount());
        View row = chat.getAdapter().getView(0, null, chat);
        assertEquals("Fixed", text(row, "hh_chat_lift_tv"));
    }
}
