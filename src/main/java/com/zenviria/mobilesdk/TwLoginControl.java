/*
 * Handles both ends of a login. Before it, the code picks which saved account to prefill. After a
 * successful login, it writes the session into TwUserInfo and preferences, shows the real-name
 * float view, notifies HhCallBack, shows the visitor bind reminder and tracks the event. It then
 * starts the float view and tells the waiting login dialog through its Handler with -96. The
 * Handler and dialog are static and are set from outside through the setters.
 */
package com.zenviria.mobilesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zenviria.mobilesdk.dialog.HhLoginDialog;
import com.zenviria.mobilesdk.floatView.RealNameFloatView;
import com.zenviria.mobilesdk.floatView.TwFloatView;
import com.zenviria.mobilesdk.haiwai.AppsFlyerUtil;
import com.zenviria.mobilesdk.haiwai.HhCallBack;
import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.net.model.LoginInfo;
import com.zenviria.mobilesdk.net.status.TwBaseInfo;
import com.zenviria.mobilesdk.net.status.TwUserInfo;
import com.zenviria.mobilesdk.utils.ImageUtils;

import java.util.List;

public class TwLoginControl {
    /**
     * Created lazily on first getInstance call and reused afterwards.
     */
    private static TwLoginControl mLoginControl;
    private static HhLoginDialog mLoginDialog;
    private static Handler mHandler;
    private static final String TAG = "happyhour";

    public static TwLoginControl getInstance() {
        if (mLoginControl == null) {
            mLoginControl = new TwLoginControl();
        }
        return mLoginControl;
    }

    private TwLoginControl() {

    }

    public static Handler getmHandler() {
        return mHandler;
    }

    public static void setmHandler(Handler mHandler) {
        TwLoginControl.mHandler = mHandler;
    }

    public static void setmLoginDialog(HhLoginDialog loginDialog) {
        TwLoginControl.mLoginDialog = loginDialog;
    }

    /**
     * 选择最后一次登录帐号或者最新一个帐号
     */
    public static LoginInfo getLastLoginInfo(Context activity, List<LoginInfo> list) {
        // With no saved account and an empty or null list, an empty LoginInfo is returned.
        LoginInfo loginInfo = new LoginInfo();
        String user = ImageUtils.getStringKeyForValue(activity, "tanwan_account");
        String pass = ImageUtils.getStringKeyForValue(activity, "tanwan_password");
        // A saved name wins unless it is empty or has the "hp...@" form; then the newest list
        // entry is used. E.g. saved "hp12@x" with list [a, b] gives b, while saved "player1" gives
        // player1 with its saved password and ignores the list.
        if (TextUtils.isEmpty(user)) {
            if (list != null && list.size() > 0) {
                loginInfo = list.get(list.size() - 1);
                Log.i(TAG, "u:" + loginInfo.getU() + ", ");
            }
        } else {
            if (user.startsWith("hp") && user.contains("@")) {
                if (list != null && list.size() > 0) {
                    loginInfo = list.get(list.size() - 1);
                    Log.i(TAG, "u:" + loginInfo.getU() + ", ");
                }
            } else {
                loginInfo.setU(user);
                loginInfo.setP(pass);
            }
        }
        return loginInfo;
    }


    /**
     * 启动浮标
     */
    private void startFloatViewService(final Activity context) {
        // Posted to the UI thread because the float view is a UI component.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwFloatView.getInstance().startFloatView(context);
            }
        });
    }

    /**
     * 启动实名制弹窗
     */
    public void startRealNameFloatView(final Activity context) {
        Log.d("startRealNameFloatView context: " + (context == null ? null : context.getClass().getName()) + " --- isVnPackage" + API.isVnPackage);
        // Only for the isVnPackage build; a view already showing is destroyed first so a fresh one
        // starts.
        if (context != null && API.isVnPackage) {
            if (RealNameFloatView.getInstance() != null && RealNameFloatView.getInstance().isShowing()) {
                RealNameFloatView.getInstance().onDestroyFloatView();
            }
            try {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RealNameFloatView.getInstance().startFloatView(context);
                    }
                });
            } catch (Exception e) {
                Log.e("startRealNameFloatView:" + e.getMessage());
            }
        }
    }

    /**
     * context must be an Activity, since it is cast for both float views below.
     */
    public void loginSuccess(
            Context context, String uid, String userName, String pwd, String token, String loginType, String upgrade) {
        // Session state is written before any callback, tracking or float view below, so all of
        // them run after the new uid and token are in place.
        TwUserInfo.getInstance().setUid(uid);
        TwUserInfo.getInstance().setUserName(userName);
        TwUserInfo.getInstance().setToken(token);
        TwUserInfo.getInstance().setLoginType(loginType);
        TwUserInfo.getInstance().setUpgrade(upgrade);
        TwUserInfo.getInstance().setCreateAccount("1");
        TwBaseInfo.createAccount = "1";

        //记住账号密码
        ImageUtils.setSharePreferences(context, "tanwan_account", userName);
        ImageUtils.setSharePreferences(context, "tanwan_password", pwd);
        // The auto-login flag copies the temporary checkbox state saved while the dialog was open.
        ImageUtils.setSharePreferences(context, "tanwan_is_auto_login", ImageUtils.getStringKeyForBoolValue(context, "tanwan_checkbox_stute_temp").booleanValue());

        HhUtilCenter.getInstance().saveUserInfo(uid, userName);

        //启动实名制弹窗
        startRealNameFloatView((Activity) context);

        HhCallBack.getInstance().onLoginResult();

        // A visitor login is counted; on the counts init data names, the bind reminder shows.
        if ("2".equals(loginType)) {
            HhUtilCenter.getInstance().showBindNoticeDialog();
        }

        AppsFlyerUtil.getInstance().onTrackLoginEvent(context);

        startFloatViewService((Activity) context);

        // the login dialog that waits for this login closes through its handler (-96)
        if (mHandler != null) {
            // With no Handler registered, no close message is sent.
            mHandler.sendEmptyMessage(-96);
        }
    }

    /**
     * Dismisses the dialog and drops the static reference, so a second call does nothing.
     */
    public static void clearAllDialog() {
        if (mLoginDialog != null) {
            mLoginDialog.dismiss();
            mLoginDialog = null;
        }
    }
}
