/*
 * Routes account actions from the game to up to two user plugins, channel and SMS, kept in a map
 * that init fills. Login, switch, logout, the user centre and product queries go only to the
 * channel plugin and do nothing without it. Exit chains both plugins, while recommend, pause and
 * data submit go to every plugin. Calls are posted through SGProxy.runOnUiThread, so they return
 * before the plugin acts. init must run before any other method because the map is created there.
 */
package com.cynevel.sdk.plugin.user;

import android.app.Activity;

import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.constants.Constants;
import com.cynevel.sdk.plugin.PluginFactory;
import com.cynevel.sdk.utils.SGDebug;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * Description: 账号代理
 * </pre>
 **/
public class UserProxy {
    /**
     * Created lazily on the first getInstance call.
     */
    private static UserProxy instance;
    private Map<Integer, IUserPlugin> mUserPluginMap;
    /**
     * Only stored here; this class never reads it.
     */
    private boolean isHasExitDialog = false;

    public boolean isHasExitDialog() {
        return isHasExitDialog;
    }

    public void setHasExitDialog(boolean hasExitDialog) {
        isHasExitDialog = hasExitDialog;
    }

    private UserProxy() {
    }

    public static UserProxy getInstance() {

        if (instance == null) {
            instance = new UserProxy();
        }
        return instance;
    }

    public void init() {
        // A new map each call, so calling init again asks PluginFactory for the plugins anew and
        // drops the earlier ones.
        mUserPluginMap = new HashMap<>();
        IUserPlugin channelUserPlugin = (IUserPlugin) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_CHANNEL_USER);
        // A null plugin gets no key, so isSupportUserPlugin reports it as unsupported.
        if (null != channelUserPlugin) {
            mUserPluginMap.put(Constants.PLUGIN_TYPE_CHANNEL_USER, channelUserPlugin);
        }
        IUserPlugin smsUserPlugin = (IUserPlugin) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_SMS_USER);
        if (null != smsUserPlugin) {
            mUserPluginMap.put(Constants.PLUGIN_TYPE_SMS_USER, smsUserPlugin);
        }
        if (channelUserPlugin != null) {
            SGDebug.i(this, "channelUserPlugin 成功初始化:" + channelUserPlugin.getClass().getName());
        }
        if (smsUserPlugin != null) {
            SGDebug.i(this, "smsUserPlugin 成功初始化:" + smsUserPlugin.getClass().getName());
        }
    }

    public boolean isSupportUserPlugin(int pUserPluginType) {
        return mUserPluginMap.containsKey(pUserPluginType);
    }

    private IUserPlugin getUserPlugin(Integer pUserPluginType) {
        return mUserPluginMap.get(pUserPluginType);
    }

    /**
     * 登录
     */
    public void login(Activity pActivity) {
        // Passes null as the extra data to the plugin.
        login(pActivity, null);
    }
    public void login(final Activity pActivity,final Map<String,String> pData) {
        final IUserPlugin channelUserPlugin = getUserPlugin(Constants.PLUGIN_TYPE_CHANNEL_USER);
        if (channelUserPlugin == null) {
            // Returns silently; no listener is told that login did not start.
            return;
        }
        SGProxy.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelUserPlugin.login(pActivity,pData);
            }
        });

    }

    /**
     * 切换账号
     */
    public void switchLogin(Activity pActivity) {
        switchLogin(pActivity, null);
    }

    public void switchLogin(final Activity pActivity,final Map<String,String> pData) {
        final IUserPlugin channelUserPlugin = getUserPlugin(Constants.PLUGIN_TYPE_CHANNEL_USER);
        if (channelUserPlugin == null) {
            return;
        }
        SGProxy.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelUserPlugin.switchLogin(pActivity,pData);
            }
        });

    }

    /**
     * 注销登录
     */
    public void logout(final Activity pActivity) {
        final IUserPlugin channelUserPlugin = getUserPlugin(Constants.PLUGIN_TYPE_CHANNEL_USER);
        if (channelUserPlugin == null) {
            return;
        }
        SGProxy.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelUserPlugin.logout(pActivity);
            }
        });
    }

    /**
     * With both plugins present the channel plugin exits first and the SMS plugin exits from its
     * onExit. With one present, that plugin gets the caller's listener directly. With neither, the
     * listener is never called.
     */
    public void exit(final Activity pActivity, final Map<String,String> pData, final IExitListener pExitListener) {
        final IUserPlugin channelUserPlugin = getUserPlugin(Constants.PLUGIN_TYPE_CHANNEL_USER);
        final IUserPlugin smsUserPlugin = getUserPlugin(Constants.PLUGIN_TYPE_SMS_USER);

        SGProxy.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (channelUserPlugin != null) {
                    if (smsUserPlugin != null){
                        channelUserPlugin.exit(pActivity,pData,new IExitListener() {
                            @Override
                            public void onExit(Map<String, String> pExitData) {
                                // When the channel plugin reports null exit data, the caller's
                                // original pData is passed on instead.
                                if (pExitData == null){
                                    pExitData = pData;
                                }
                                // Only the SMS plugin receives the caller's listener, so the
                                // caller hears about exit once.
                                smsUserPlugin.exit(pActivity,pExitData,pExitListener);
                            }
                        });
                    }else {
                        channelUserPlugin.exit(pActivity, pData,pExitListener);
                    }
                }else {
                    if (smsUserPlugin != null){
                        smsUserPlugin.exit(pActivity, pData,pExitListener);
                    }
                }
            }
        });
    }

    /**
     * 用户主窗口(用户中心界面)
     *
     * @param pActivity
     * @param pUserExtraData
     */
    public void userMainDialog(final Activity pActivity, final UserExtraData pUserExtraData) {
        final IUserPlugin channelUserPlugin = getUserPlugin(Constants.PLUGIN_TYPE_CHANNEL_USER);
        if (channelUserPlugin == null) {
            return;
        }
        SGProxy.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelUserPlugin.userMainDialog(pActivity, pUserExtraData);
            }
        });
    }

    /**
     * 获取不同场景下的的商品信息
     *
     * @param activity
     * @param strData   这里标识具体请求哪些商品信息
     * @param listener 商品信息回调
     */
    public void getProducts(final Activity activity, final String strData, final IProductsListener listener) {
        final IUserPlugin channelUserPlugin = getUserPlugin(Constants.PLUGIN_TYPE_CHANNEL_USER);
        if (channelUserPlugin == null) {
            return;
        }
        SGProxy.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelUserPlugin.getProducts(activity, strData, listener);
            }
        });
    }

    /**
     * 游戏推荐(首次加载和切换账号后第一次返回游戏时)
     *
     * @param activity
     */
    public void jumpGameRecommend(final Activity activity) {
        SGProxy.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Broadcasts to every registered plugin in the map's iteration order, which
                // HashMap does not fix.
                for (IUserPlugin userPlugin : mUserPluginMap.values()) {
                    userPlugin.jumpGameRecommend(activity);
                }
            }
        });
    }

    /**
     * 游戏暂停（在后台返回游戏时需要暂停更多游戏）
     *
     * @param pActivity
     */
    public void pauseGame(final Activity pActivity) {
        SGProxy.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (IUserPlugin userPlugin : mUserPluginMap.values()) {
                    userPlugin.pauseGame(pActivity);
                }
            }
        });
    }

    /**
     * 用户数据上报
     *
     * @param pExtraData
     */
    public void submitExtraData(final UserExtraData pExtraData) {
        SGProxy.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (IUserPlugin userPlugin : mUserPluginMap.values()) {
                    userPlugin.submitExtraData(pExtraData);
                }
            }
        });
    }

    /**
    * 是否需要实名认证
    *
    * */
    public boolean isBindPhone() {
        for (IUserPlugin userPlugin : mUserPluginMap.values()) {
            // Returns the answer of the first plugin in iteration order; other plugins are not
            // asked.
            return userPlugin.isBindPhone();
        }
        // No registered plugin gives false.
        return false;
    }

    public boolean isBindAccount() {
        for (IUserPlugin userPlugin : mUserPluginMap.values()) {
            // Same rule as isBindPhone: first plugin's answer, or false when the map is empty.
            return userPlugin.isBindAccount();
        }
        return false;
    }
}
