/*
 * Acts as the one shared entry point between the host app and the SDK plugins. The application
 * callbacks build listener objects from class names in the PluginFactory config and forward to
 * them. init stores the Activity, reads the debug and test-server flags from metadata, then starts
 * the user, pay, push, config and ads proxies. Activity callbacks fan out to the registered
 * listeners. Login, logout and bind results go to the single user or event listener on the UI
 * thread of the stored Activity. onAppAttachBaseContext must come before onAppCreate, and init
 * before any notify method.
 */
package com.cynevel.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.cynevel.sdk.callback.SdkServerConfigRequestCallback;
import com.cynevel.sdk.common.CpServerConfigRequestCallback;
import com.cynevel.sdk.common.DataConfigLoader;
import com.cynevel.sdk.common.IActivityListener;
import com.cynevel.sdk.common.IApplicationListener;
import com.cynevel.sdk.constants.ResultCode;
import com.cynevel.sdk.plugin.PluginFactory;
import com.cynevel.sdk.plugin.ads.AdsProxy;
import com.cynevel.sdk.plugin.pay.PayProxy;
import com.cynevel.sdk.plugin.push.PushProxy;
import com.cynevel.sdk.plugin.user.IEventListener;
import com.cynevel.sdk.plugin.user.IProductsListener;
import com.cynevel.sdk.plugin.user.IUserListener;
import com.cynevel.sdk.plugin.user.UserInfos;
import com.cynevel.sdk.plugin.user.UserProxy;
import com.cynevel.sdk.utils.SGDebug;
import com.cynevel.sdk.utils.json.KJSONObject;
import com.cynevel.sdk.vo.VoSdkServerConfig;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.MetaInfReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SGProxy {

    private static SGProxy instance;

    /**
     * Set only by init; runOnUiThread and both metadata checks read it, so they need init to have
     * run first.
     */
    private Activity mActivity;
    /**
     * Set only by onAppCreate; getApplication returns null before that.
     */
    private Application mApplication;

    private boolean isLandscape;
    /**
     * Always holds the same value as isServerNotifyDeliverGoods, because the only places that
     * write it also write that field with the same argument.
     */
    private boolean isOnlineGame;
    private boolean isNeedLogin;
    private boolean isServerNotifyDeliverGoods; //服务端通知发货(原isOnlineGame属性)，true:服务端通知发货 false:客户端通知发货
    private boolean isQP = false;
    private boolean isAutoAnAnalytics = true;//默认自动埋点
    /**
     * Once true it stays true, because checkIsTestServer only ever sets this to true or asks
     * MetaInfReader while it is still false.
     */
    private boolean isTestServer = false;//是否为测试服

    private List<IApplicationListener> mApplicationListeners = new ArrayList<IApplicationListener>();//Application和Activity回调监听
    /**
     * onDestroy sets this to null, and registerActivityListener creates it again.
     */
    private List<IActivityListener> mActivityListeners = new ArrayList<IActivityListener>();

    /**
     * Only one user listener at a time; init(activity) passes null here, which drops a listener
     * that was set earlier.
     */
    private IUserListener mUserListener;
    /**
     * Only notifyShowSwitchLoginDialog uses it.
     */
    private IEventListener mEventListener;

    private IProductsListener mProductsListener;

    private SGProxy() {
    }

    /**
     * The outer check skips the lock once the instance exists; the second check inside the lock
     * stops two first callers from each building one.
     */
    public static SGProxy getInstance() {
        if (instance == null) {
            synchronized (SGProxy.class) {
                if (instance == null) {
                    instance = new SGProxy();
                }
            }
        }
        return instance;
    }


    /**
     * 设置SDK调试模式。
     */
    public static void setDebugMode(boolean isDebugMode) {
        SGDebug.setDebugMode(isDebugMode);
    }

    /**
     * Metadata values are trimmed and must match "true" or "false" exactly; any other value, or an
     * exception during lookup, leaves the mode as it was. debug_enable is read afterwards and can
     * only switch the mode on. Example: SG_DEBUG " false " with debug_enable "true" ends in debug
     * mode.
     */
    private void checkIfDebug() {
        String debugStr = "";
        try {
            // If this throws, debugStr stays "" and matches neither branch below.
            debugStr = DeviceUtil.getAppMetaData(mActivity, "SG_DEBUG");
        } catch (Exception e) {
        }
        if (debugStr != null) {
            if ("true".equals(debugStr.trim())) {//通知SGDebug调试模式
                setDebugMode(true);
            } else if ("false".equals(debugStr.trim())) {//通知SGDebug非调试模式
                setDebugMode(false);
            }
        }

        //读取debug_enable，为true时开启调试模式
        String debugEnable = MetaInfReader.getDebugEnable(mActivity);
        if (debugEnable != null && "true".equals(debugEnable.trim())) {
            setDebugMode(true);
        }
    }

    /**
     * Either source can switch test mode on. SG_TEST_S must be exactly "true", with no trimming as
     * done for SG_DEBUG, before MetaInfReader is asked.
     */
    private void checkIsTestServer() {
        String isTestSerber = DeviceUtil.getAppMetaData(mActivity, "SG_TEST_S");
        if ("true".equals(isTestSerber)) {
            isTestServer = true;
        }

        if (!isTestServer) {
            isTestServer = MetaInfReader.isTestServer(mActivity);
        }
    }

    @Deprecated
    public void init(Activity activity, boolean isLandscape, boolean isOnlineGame) {
        init(activity, isLandscape, isOnlineGame, null);
    }

    /**
     * Sets the orientation and delivery flags first, so they are already set when the proxies
     * start in the main init.
     */
    @Deprecated
    public void init(Activity activity, boolean isLandscape, boolean isOnlineGame, IUserListener listener) {
        setLandscape(isLandscape);
        setServerNotifyDeliverGoods(isOnlineGame);
        this.isOnlineGame = isOnlineGame;
        init(activity, listener);
    }

    /**
     * Passes a null listener, which clears any listener set through setUserListener before this
     * call.
     */
    public void init(Activity activity) {
        init(activity, null);
    }

    /**
     * The Activity must be stored first because checkIfDebug and checkIsTestServer read its
     * metadata. Both flags are settled before any proxy or the config loader starts. Each call
     * starts the proxies again and replaces the user listener.
     */
    public void init(Activity activity, IUserListener listener) {
        this.mActivity = activity;
        this.mUserListener = listener;
        checkIfDebug();
        checkIsTestServer();
        UserProxy.getInstance().init();
        PayProxy.getInstance().init();
        PushProxy.getInstance().init();
        DataConfigLoader.getInstance().initServerConfigData(activity);
        AdsProxy.getInstance().init(activity);
    }


    /**
     * Android runs the action at once when called on the UI thread and queues it otherwise.
     */
    public void runOnUiThread(Runnable action) {
        mActivity.runOnUiThread(action);
    }

    public boolean isAutoAnAnalytics() {
        // True unless setAutoAnAnalytics turns it off.
        return isAutoAnAnalytics;
    }

    public void setAutoAnAnalytics(boolean autoAnAnalytics) {
        this.isAutoAnAnalytics = autoAnAnalytics;
    }

    public void setIsQP(boolean isQP) {
        this.isQP = isQP;
    }

    public boolean isTestServer() {
        return isTestServer;
    }

    public boolean isQP() {
        return isQP;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * These config methods only hand off to the DataConfigLoader singleton, which init also primes
     * through initServerConfigData.
     */
    public KJSONObject getSDKParamsJSON(Context pContext) {
        return DataConfigLoader.getInstance().loadSDKParamsJSON(pContext);
    }

    public Bundle getManifestMetaData(Context pContext) {
        return DataConfigLoader.getInstance().getManifestMetaData(pContext);
    }

    public VoSdkServerConfig getVoSdkServerConfig(Context context) {
        return DataConfigLoader.getInstance().getVoSdkServerConfig(context);
    }

    public KJSONObject getCpServerConfigJSON() {
        return DataConfigLoader.getInstance().getCpServerConfigJSON();
    }

    public void setCpServerConfigRequestCallback(CpServerConfigRequestCallback cpServerConfigRequestCallback) {
        DataConfigLoader.getInstance().setCpServerConfigRequestCallback(cpServerConfigRequestCallback);
    }

    public void setSdkServerConfigRequestCallback(SdkServerConfigRequestCallback sdkServerConfigRequestCallback) {
        DataConfigLoader.getInstance().setSdkServerConfigRequestCallback(sdkServerConfigRequestCallback);
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    @Deprecated
    public boolean isOnlineGame() {
        return isOnlineGame;
    }

    public boolean isNeedLogin() {
        return isNeedLogin;
    }

    public void setLandscape(boolean landscape) {
        this.isLandscape = landscape;
    }

    public void setNeedLogin(boolean needLogin) {
        this.isNeedLogin = needLogin;
    }

    /**
     * Writes both fields together, so the deprecated isOnlineGame reports the same answer.
     */
    public void setServerNotifyDeliverGoods(boolean isNotifyDeliverGoods) {
        this.isServerNotifyDeliverGoods = isNotifyDeliverGoods;
        this.isOnlineGame = isNotifyDeliverGoods;
    }

    public boolean isServerNotifyDeliverGoods() {
        return isServerNotifyDeliverGoods;
    }

    /**
     * Null and repeated registrations are ignored, so each listener gets an event once. Listeners
     * are called in registration order. After onDestroy, a registration starts a new list.
     */
    public void registerActivityListener(IActivityListener listener) {
        if (null == mActivityListeners) {
            mActivityListeners = new ArrayList<IActivityListener>();
        }
        if (null != listener && !mActivityListeners.contains(listener)) {
            mActivityListeners.add(listener);
        }
    }

    /**
     * Removes the single matching entry, since registration rejects duplicates. It does nothing
     * for null, or after onDestroy has dropped the list.
     */
    public void unregisterActivityListener(IActivityListener listener) {
        if (null != listener && null != mActivityListeners) {
            mActivityListeners.remove(listener);
        }
    }

    public void setUserListener(IUserListener listener) {
        this.mUserListener = listener;
    }

    public void setEventListener(IEventListener listener) {
        this.mEventListener = listener;
    }

    /**
     * Without an event listener nothing happens. Otherwise the callback is posted through
     * runOnUiThread, so it needs init to have stored an Activity.
     */
    public void notifyShowSwitchLoginDialog() {
        if (mEventListener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mEventListener.onShowSwitchLoginDialog();
                }
            });
        }
    }

    /**
     * The user info and map are handed over as given, and onLoginSuccess runs on the UI thread.
     */
    public void notifyLoginSuccess(final UserInfos pUserInfos, final Map<String, String> pExtendField) {
        if (mUserListener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUserListener.onLoginSuccess(pUserInfos, pExtendField);
                }
            });
        }
    }

    /**
     * Fills in the message from ResultCode for the code, then takes the three-argument path.
     */
    public void notifyLoginFail(final int errorCode, final Map<String, String> pExtendField) {
        notifyLoginFail(errorCode, ResultCode.getMessage(errorCode), pExtendField);
    }

    public void notifyLoginFail(final int errorCode, final String errorMsg, final Map<String, String> pExtendField) {
        if (mUserListener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUserListener.onLoginFail(errorCode, errorMsg, pExtendField);
                }
            });
        }
    }

    /**
     * Passes the flag through to onLogout on the UI thread. It is dropped when no user listener is
     * set.
     */
    public void notifyLogout(final boolean isLogout) {
        if (mUserListener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUserListener.onLogout(isLogout);
                }
            });
        }
    }

    /**
     * Reports the bind state to onIsBindAccount on the UI thread. Nothing is sent when no user
     * listener is set.
     */
    public void isBindAccount(final boolean isBind) {
        if (mUserListener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUserListener.onIsBindAccount(isBind);
                }
            });
        }
    }

    /**
     * 获取应用监听
     *
     * @param application
     * @param base
     */
    public void onAppAttachBaseContext(Application application, Context base) {
        mApplicationListeners.clear();//Attach时，先清除老的引入新的。
        // Blank names and classes that cannot be built are skipped, so the list holds only working
        // listeners, in config order.
        List<String> classNames = PluginFactory.getInstance().loadApplicationConfig(base);
        if (classNames != null && !classNames.isEmpty()) {
            for (String className : classNames) {
                if (!TextUtils.isEmpty(className)) {
                    SGDebug.d("add a new application listener:" + className);
                    IApplicationListener appListener = newApplicationInstance(application, className);
                    if (null != appListener) {
                        mApplicationListeners.add(appListener);
                    }
                }
            }
        }
        // Forwarding starts only after every listener is built, so each one sees attach exactly
        // once per call.
        for (IApplicationListener listener : mApplicationListeners) {
            listener.onProxyAttachBaseContext(application, base);
        }
    }

    /**
     * Listeners get onProxyCreate before the plugin config is loaded. It iterates the list filled
     * in attach, so attach must come first.
     */
    public void onAppCreate(Application application) {
        this.mApplication = application;
        for (IApplicationListener listener : mApplicationListeners) {
            listener.onProxyCreate(application);
        }
        // Loaded from the base context of the Application stored just above.
        PluginFactory.getInstance().loadPluginConfig(application.getBaseContext());
    }

    public void onAppConfigurationChanged(Application application, Configuration configuration) {
        if (null != mApplicationListeners) {
            for (IApplicationListener listener : mApplicationListeners) {
                listener.onProxyConfigurationChanged(application, configuration);
            }
        }
    }

    public void onAppTerminate(Application application) {
        if (null != mApplicationListeners) {
            for (IApplicationListener listener : mApplicationListeners) {
                listener.onProxyTerminate(application);
            }
        }
    }

    public void onAppLowMemory(Application application) {
        if (null != mApplicationListeners) {
            for (IApplicationListener listener : mApplicationListeners) {
                listener.onProxyLowMemory(application);
            }
        }
    }

    /**
     * Builds the listener through its public no-argument constructor. Any exception, such as a
     * missing class, a failing constructor or a class that is not an IApplicationListener, is
     * printed and turned into null, which the caller skips.
     */
    private IApplicationListener newApplicationInstance(Application pApp, String pClassName) {
        if (TextUtils.isEmpty(pClassName)) {
            return null;
        }
        try {
            return (IApplicationListener) Class.forName(pClassName).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // onDestroy sets this list to null, so this check turns later activity callbacks into
        // no-ops until a listener registers again.
        if (null != mActivityListeners) {
            // Listeners must not register or unregister while this loop runs, since the for-each
            // iterator would throw ConcurrentModificationException.
            for (IActivityListener listener : mActivityListeners) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Like the other activity callbacks, this does nothing after onDestroy until a listener
     * registers again. Every listener gets the same Activity and Bundle.
     */
    public void onCreate(Bundle savedInstanceState, Activity pActivity) {
        if (null != mActivityListeners) {
            for (IActivityListener listener : mActivityListeners) {
                listener.onCreate(savedInstanceState, pActivity);
            }
        }
    }


    /**
     * Forwards to each listener in the order they registered.
     */
    public void onStart() {
        if (null != mActivityListeners) {
            for (IActivityListener listener : mActivityListeners) {
                listener.onStart();
            }
        }
    }

    /**
     * Follows the same null check and registration order as onStart.
     */
    public void onPause() {
        if (null != mActivityListeners) {
            for (IActivityListener listener : mActivityListeners) {
                listener.onPause();
            }
        }
    }

    public void onResume() {
        if (null != mActivityListeners) {
            for (IActivityListener listener : mActivityListeners) {
                listener.onResume();
            }
        }
    }

    /**
     * Forwards the window-attach event to each listener in turn.
     */
    public void onAttachedToWindow() {
        if (null != mActivityListeners) {
            for (IActivityListener listener : mActivityListeners) {
                listener.onAttachedToWindow();
            }
        }
    }

    /**
     * Every listener gets the same Intent object, so changes one makes are seen by the next.
     */
    public void onNewIntent(Intent intent) {
        if (null != mActivityListeners) {
            for (IActivityListener listener : mActivityListeners) {
                listener.onNewIntent(intent);
            }
        }
    }

    public void onStop() {
        if (null != mActivityListeners) {
            for (IActivityListener listener : mActivityListeners) {
                listener.onStop();
            }
        }
    }

    /**
     * All listeners are called; none of them can stop the rest from getting the back press.
     */
    public void onBackPressed() {
        if (null != mActivityListeners) {
            for (IActivityListener listener : mActivityListeners) {
                listener.onBackPressed();
            }
        }
    }

    /**
     * The forward loop runs before the lists are dropped, so listeners still get this last
     * callback.
     */
    public void onDestroy() {
        if (null != mActivityListeners) {
            for (IActivityListener listener : mActivityListeners) {
                listener.onDestroy();
            }
        }
        // Listeners receive onDestroy before both lists are cleared and dropped. A second onDestroy
        // finds them dropped already; the application callbacks are no-ops from here on.
        if (null != mActivityListeners) {
            mActivityListeners.clear();
        }
        mActivityListeners = null;
        if (null != mApplicationListeners) {
            mApplicationListeners.clear();
        }
        mApplicationListeners = null;
    }

    /**
     * Forwards the restart to each listener in registration order.
     */
    public void onRestart() {
        if (null != mActivityListeners) {
            for (IActivityListener listener : mActivityListeners) {
                listener.onRestart();
            }
        }
    }

    /**
     * Passes the same focus flag to every listener.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (null != mActivityListeners) {
            for (IActivityListener listener : mActivityListeners) {
                listener.onWindowFocusChanged(hasFocus);
            }
        }
    }

    /**
     * Every listener reads the same saved Bundle.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (null != mActivityListeners) {
            for (IActivityListener listener : mActivityListeners) {
                listener.onRestoreInstanceState(savedInstanceState);
            }
        }
    }

    /**
     * All listeners write into the same outState, so a key written by one listener can be
     * overwritten by a listener that registered later.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (null != mActivityListeners) {
            for (IActivityListener listener : mActivityListeners) {
                listener.onSaveInstanceState(outState);
            }
        }
    }

    /**
     * Forwards the new configuration to each activity listener; application listeners get theirs
     * through onAppConfigurationChanged.
     */
    public void onConfigurationChanged(Configuration configuration) {
        if (null != mActivityListeners) {
            for (IActivityListener listener : mActivityListeners) {
                listener.onConfigurationChanged(configuration);
            }
        }
    }

    /**
     * Both arrays are passed as the same instances to every listener in turn.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (null != mActivityListeners) {
            for (IActivityListener listener : mActivityListeners) {
                listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
