/*
 * Drives PrivacyActivity, the launcher's consent screen, under Robolectric with a local SdkServer
 * collecting tracked events. Consent must store PRIVACY_KEY, start GameMainActivity, finish the
 * gate and send game_authorize_success, after which a second launch goes straight to the game;
 * refusal must send game_authorize_fail, store nothing and ask the process to exit with status 0.
 */
package com.ixderia.hcr;

import static com.zenviria.mobilesdk.ChannelCoreTest.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.ixderia.hcr.privacy.ProtocolNewActivity;
import com.ixderia.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

/** The launcher's consent gate, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConsentGateTest {
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits until the stand-in has received the channel SDK's event `name`. */
    private void awaitEvent(String name) throws InterruptedException {
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds,
        // because the event reaches the server some time after the click.
        for (int i = 0; i < 500; i++) {
            if (server.received().stream().anyMatch(r -> name.equals(r.get("event_name")))) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        fail("no event " + name);
    }

    /** First launch: two links open their pages; OK stores consent, tracks it and opens the game; then the gate is skipped. */
    @Test
    public void consentOpensTheGameAndIsRemembered() throws Exception {
        PrivacyActivity gate = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        TextView text = gate.findViewById(id(gate, "tv_visitor_limit"));
        // A TextView passes taps to its ClickableSpans only with LinkMovementMethod set.
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] names = {"《用戶協定》", "《隱私政策》"};
        for (int i = 0; i < 2; i++) {
            // Spans come back in text order, so link i must cover names[i] and open
            // ProtocolNewActivity with type i + 1.
            assertEquals(names[i], spanned.subSequence(spanned.getSpanStart(links[i]), spanned.getSpanEnd(links[i])).toString());
            links[i].onClick(text);
            // getNextStartedActivity removes the intent it returns, so each round sees only its
            // own click.
            Intent page = shadowOf(gate).getNextStartedActivity();
            assertEquals(ProtocolNewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(i + 1, page.getIntExtra("type", 0));
        }

        gate.findViewById(id(gate, "btn_ok")).performClick();
        assertTrue(SharedPrefUtil.getBoolean("PRIVACY_KEY", false));
        assertEquals(GameMainActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
        awaitEvent("game_authorize_success");

        // PRIVACY_KEY now holds true, so a new gate starts the game at once and never wires
        // btn_ok.
        PrivacyActivity again = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertEquals(GameMainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertTrue(!again.findViewById(id(again, "btn_ok")).hasOnClickListeners());
    }

    /** No tracks the refusal and ends; the process exit it then asks for is refused here, so the JVM lives on. */
    @Test
    @SuppressWarnings("removal")
    public void refusalIsTrackedAndEndsTheApp() throws Exception {
        PrivacyActivity gate = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, including restoring the old manager in finally, while
        // checkExit turns System.exit into a SecurityException naming the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            gate.findViewById(id(gate, "btn_no")).performClick();
            // Reached only if the click returned without asking to exit.
            fail("no exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(gate.isFinishing());
        assertTrue(!SharedPrefUtil.getBoolean("PRIVACY_KEY", false));
        // The refusal event still arrives although the exit was refused.
        awaitEvent("game_authorize_fail");
    }
}
