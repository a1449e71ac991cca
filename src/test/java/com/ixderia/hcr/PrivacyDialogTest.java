/*
 * Drives the consent flow through PrivacyHelper on a Robolectric activity and records each
 * callback into a list, so the order of outcomes can be checked at the end. The three showPrivacy
 * calls share the same helper singleton and the same SharedPrefUtil store. Each step therefore
 * depends on the state the previous step left behind.
 */
package com.ixderia.hcr;

import static com.zenviria.mobilesdk.ChannelCoreTest.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {

    /** Refuse rejects and stores nothing, agree stores consent and accepts, stored consent accepts at once. */
    @Test
    public void consentDialogRejectsAcceptsThenSkips() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // SharedPrefUtil is given a context here because getBoolean is read after each button tap.
        SharedPrefUtil.init(activity);
        List<String> results = new ArrayList<>();
        PrivacyHelper helper = PrivacyHelper.getInstance();
        helper.setActivity(activity);
        helper.registerCallback(new PrivacyCallBack() {
            @Override
            public void onPrivacyAccept() {
                results.add("accept");
            }

            @Override
            public void onPrivacyReject() {
                results.add("reject");
            }
        });

        helper.showPrivacy();
        // ShadowDialog keeps the last dialog shown in the Robolectric environment, so this is the
        // one that showPrivacy just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id(activity, "btn_no")).performClick();
        assertFalse(dialog.isShowing());
        // Refusing leaves PRIVACY_KEY false (or unset, which reads as the false default), so the
        // next showPrivacy must show the dialog again.
        assertFalse(SharedPrefUtil.getBoolean("PRIVACY_KEY", false));

        helper.showPrivacy();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id(activity, "btn_ok")).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SharedPrefUtil.getBoolean("PRIVACY_KEY", false));

        helper.showPrivacy();
        // With consent stored, showPrivacy opens no new dialog, so the latest dialog is still the
        // one from the agree step. The accept callback still fires a third time, which gives the
        // list reject, accept, accept.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("reject", "accept", "accept"), results);
    }
}
