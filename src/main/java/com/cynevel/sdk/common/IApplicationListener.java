/*
 * Declares five Application events; each receives the Application it concerns, and
 * onProxyAttachBaseContext also receives the base Context being attached, the same kind of Context
 * that PluginFactory.loadApplicationConfig reads the listener list from.
 */
package com.cynevel.sdk.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application lifecycle, handed on by SGProxy.onApp* to the classes of sg_application_config.xml.
 */
public interface IApplicationListener {

    void onProxyAttachBaseContext(Application application, Context base);

    void onProxyCreate(Application application);

    void onProxyConfigurationChanged(Application application, Configuration configuration);

    void onProxyTerminate(Application application);

    void onProxyLowMemory(Application application);
}
