/*
 * Asks PluginFactory for the type-301 plugin on init and keeps what comes back, null when none is
 * configured or it can't be made; the plugin is held as a plain Object.
 */
package com.cynevel.sdk.plugin.push;

import com.cynevel.sdk.constants.Constants;
import com.cynevel.sdk.plugin.PluginFactory;

/**
 * Push proxy: keeps the push plugin (type 301) when one is configured.
 */
public class PushProxy {

    private static PushProxy instance;
    private Object mPushPlugin;

    private PushProxy() {
    }

    public static synchronized PushProxy getInstance() {
        if (instance == null) {
            instance = new PushProxy();
        }
        return instance;
    }

    public void init() {
        mPushPlugin = PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_PUSH);
    }
}
