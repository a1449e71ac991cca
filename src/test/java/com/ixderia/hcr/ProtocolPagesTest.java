/*
 * Checks that ProtocolNewActivity.actionStart builds an intent for ProtocolNewActivity. It also
 * checks that the started page shows a dialog whose title and WebView URL match the requested
 * type. Each loop pass builds the page from the captured intent, so the page reads the extras that
 * actionStart set.
 */
package com.ixderia.hcr;

import static com.zenviria.mobilesdk.ChannelCoreTest.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixderia.hcr.privacy.ProtocolNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProtocolPagesTest {

    /** Type 1 opens the user agreement, type 2 the privacy policy, each in its titled page. */
    @Test
    public void actionStartOpensTheRequestedPage() {
        // Row type - 1 holds the expected title and URL suffix, so type 1 maps to row 0 and type 2
        // to row 1.
        String[][] pages = {{"服务协议", "/protocol/sg_service_protocol.html"}, {"隐私政策", "/protocol/tips.html"}};
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        for (int type = 1; type <= 2; type++) {
            ProtocolNewActivity.actionStart(caller, type);
            // Robolectric only records the started intent, so the test builds the page from it on
            // the next lines.
            Intent started = shadowOf(caller).getNextStartedActivity();
            assertEquals(ProtocolNewActivity.class.getName(), started.getComponent().getClassName());
            Activity page = Robolectric.buildActivity(ProtocolNewActivity.class, started).setup().get();

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(pages[type - 1][0], ((TextView) dialog.findViewById(id(page, "title"))).getText().toString());
            WebView web = dialog.findViewById(id(page, "webview"));
            // Only the end of the URL is compared, so any scheme, host or base path before the
            // protocol file is accepted.
            assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(pages[type - 1][1]));
        }
    }
}
