/*
 * Sends BaseChannelSdk's loginBoundRequest to a local SdkServer and checks what its callback gets:
 * for a session the server issued, a filled VoSGLoginData and the request's device id, on both the
 * plain route and the /api.php route of QP mode; for an unknown token, an HTML reply or a stopped
 * server, false.
 */
package com.cynevel.sdk.game.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.plugin.ads.ISGAdsCallback;
import com.cynevel.sdk.utils.DeviceUtil;
import com.cynevel.sdk.utils.json.KJSONObject;
import com.ixderia.server.SdkServer;
import com.ixderia.server.SgEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The SDK server's login check against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseChannelSdkTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * An anonymous subclass gives the test an instance; the two methods it supplies do nothing
     * here.
     */
    private final BaseChannelSdk sdk = new BaseChannelSdk() {
        public boolean isBindAccount() {
            return false;
        }

        public void showAds(Activity activity, String channelCode, ISGAdsCallback cb) {
        }
    };
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // SGProxy is one instance for the process, so the QP flag a test sets is cleared before
        // the next.
        SGProxy.getInstance().setIsQP(false);
    }

    /**
     * Idles the main looper and sleeps 10 ms up to 1000 times, about ten seconds, so callbacks
     * posted to the main thread can run; it returns null if no answer came.
     */
    private static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        for (int i = 0; i < 1000 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer.get();
    }

    /** {success, data} of a login check with the channel's uid u1 and this token */
    private Object[] loginCheck(String token) throws InterruptedException {
        AtomicReference<Object[]> result = new AtomicReference<>();
        // ext carries the channel's appid, uid and token, the token also being passed directly.
        KJSONObject ext = KJSONObject.createJsonObject().put("appid", "67").put("uid", "u1").put("token", token);
        sdk.loginBoundRequest(app, "gat", "mid", token, ext,
                (success, data, msg) -> result.set(new Object[]{success, data}));
        return await(result);
    }

    @Test
    public void loginCheckFillsTheLoginData() throws Exception {
        SgEndpoints.issueSession("u1", "channel-token");
        Object[] result = loginCheck("channel-token");
        assertEquals(true, result[0]);
        VoSGLoginData data = (VoSGLoginData) result[1];
        assertEquals("u1", data.cid);
        assertEquals("gat_u1", data.cname);
        assertEquals("u1", data.retExtJSON.optString("uid"));
        // The mid the server returned is also kept on the SDK as mSdkUserId.
        assertEquals(data.mid, sdk.mSdkUserId);
        assertEquals(DeviceUtil.getNewDeviceId(app), server.last("/ThreeLogin/index").get("device_id"));

        SGProxy.getInstance().setIsQP(true); // the QP server routes by ?s= on /api.php
        assertEquals(true, loginCheck("channel-token")[0]);
        assertNotNull(server.last("/api.php?s=ThreeLogin/index"));
    }

    @Test
    public void failedLoginChecksReachTheCallbackWithFalse() throws Exception {
        assertEquals(false, loginCheck("not-issued")[0]);

        // From here the login route answers with HTML instead of its usual reply.
        server.on("/ThreeLogin/index", request -> "<html>busy</html>");
        assertEquals(false, loginCheck("not-issued")[0]);

        // The server is stopped and sdk.server set to its old address, so the last check meets
        // nothing listening.
        String url = server.url();
        server.stop();
        System.setProperty("sdk.server", url);
        assertEquals(false, loginCheck("not-issued")[0]);
    }
}
