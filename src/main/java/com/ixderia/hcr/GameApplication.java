/*
 * Relays each Application lifecycle callback to the SGProxy singleton, always after the superclass
 * call, so the plugin SDK runs once the framework has finished its own handling.
 */
package com.ixderia.hcr;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.cynevel.sdk.SGProxy;

/**
 * The app's Application: hands its lifecycle to the plugin SDK, which passes it on to the
 * application listeners of assets/ixderia/sg_application_config.xml, and gives SharedPrefUtil
 * its Context.
 */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs before onCreate, so SharedPrefUtil is not yet initialised at this point.
        SGProxy.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // SharedPrefUtil.init comes before onAppCreate, so SDK code run from there can already
        // read flags.
        SharedPrefUtil.init(this);
        SGProxy.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SGProxy.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SGProxy.getInstance().onAppTerminate(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        SGProxy.getInstance().onAppLowMemory(this);
    }
}
