/*
 * Checks that SGProxy.init fills PluginFactory's plugin table from the configuration its activity
 * can read, starting from an unread table as at process start, and that the application proxy list
 * comes from the same source.
 */
package com.cynevel.sdk.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.cynevel.sdk.SGProxy;
import com.ixderia.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PluginFactoryTest {

    @Test
    public void sgProxyInitReadsThePluginConfigFromItsActivity() throws Exception {
        // The table is private, so reflection both clears it before init and reads it afterwards.
        Field classes = PluginFactory.class.getDeclaredField("mPluginClasses");
        classes.setAccessible(true);
        classes.set(PluginFactory.getInstance(), null); // not read yet, as at process start
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkServer server = SdkServer.start(); // plugins may talk to their servers while created
        try {
            SGProxy.getInstance().init(activity);
        } finally {
            server.stop();
        }
        Map<?, ?> configured = (Map<?, ?>) classes.get(PluginFactory.getInstance());
        // Keys are plugin type numbers, values the class names configured for them.
        assertEquals("com.ixnora.bridge.UserPlugin", configured.get(101));
        assertEquals("com.ixnora.bridge.PayPlugin", configured.get(201));
        assertEquals("com.ixnora.bridge.AdsPlugin", configured.get(601));
        assertEquals(Collections.singletonList("com.ixnora.bridge.ApplicationProxy"),
                PluginFactory.getInstance().loadApplicationConfig(activity));
    }
}
