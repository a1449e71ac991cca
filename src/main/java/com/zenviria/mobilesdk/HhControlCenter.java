/*
 * Central singleton of the channel SDK. Other SDK code calls it to run server requests through
 * TwHttpRequestCenter, where okData yields the answer's data object, or null when the request
 * failed, and message gives the error text. It also opens screens as DialogFragments under fixed
 * tags, so the same tag can later find, replace or close a page. State is shared through static
 * holders: TwBaseInfo and UtilCom hold the app info and the current activity, API holds the init
 * and login state, and HhCallBack carries results to the game.
 */
package com.zenviria.mobilesdk;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenviria.mobilesdk.base.HhAppInfo;
import com.zenviria.mobilesdk.custom.CustProgressDialog;
import com.zenviria.mobilesdk.dialog.BindDialog;
import com.zenviria.mobilesdk.dialog.HhBindMobileDialog;
import com.zenviria.mobilesdk.dialog.HhChangePsdDia;
import com.zenviria.mobilesdk.dialog.HhChooseRechargeDialog;
import com.zenviria.mobilesdk.dialog.HhEmailConfDialog;
import com.zenviria.mobilesdk.dialog.HhForgetPwdDialog;
import com.zenviria.mobilesdk.dialog.HhRegisterDialog;
import com.zenviria.mobilesdk.dialog.HhUserCenterDialog;
import com.zenviria.mobilesdk.dialog.HhVerifyCodeDialog;
import com.zenviria.mobilesdk.dialog.TwGiftCenterDialog;
import com.zenviria.mobilesdk.dialog.TwWebDialog;
import com.zenviria.mobilesdk.haiwai.BindListener;
import com.zenviria.mobilesdk.dialog.kefu.TwKFDiaChatDialog;
import com.zenviria.mobilesdk.dialog.kefu.TwKFEmailDialog;
import com.zenviria.mobilesdk.dialog.kefu.TwKFOnlineCICreateDialog;
import com.zenviria.mobilesdk.dialog.kefu.TwKFOnlineCenterDialog;
import com.zenviria.mobilesdk.dialog.kefu.TwKFPingFenDialog;
import com.zenviria.mobilesdk.dialog.kefu.TwKFShowBitMapDialog;
import com.zenviria.mobilesdk.haiwai.FirebaseUtil;
import com.zenviria.mobilesdk.haiwai.HhCallBack;
import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.net.model.HhUserData;
import com.zenviria.mobilesdk.net.model.InitData;
import com.zenviria.mobilesdk.net.model.LoginInfo;
import com.zenviria.mobilesdk.net.service.BaseService;
import com.zenviria.mobilesdk.net.status.TwBaseInfo;
import com.zenviria.mobilesdk.net.status.TwUserInfo;
import com.zenviria.mobilesdk.net.utilss.json.JsonUtility;
import com.zenviria.mobilesdk.qianhong.DhpLoginAccountDialog;
import com.zenviria.mobilesdk.qianhong.DhpLoginDialog;
import com.zenviria.mobilesdk.qianhong.QhLoginDialog;
import com.zenviria.mobilesdk.statistics.util.ToastUtils;
import com.zenviria.mobilesdk.utils.ImageUtils;
import com.zenviria.mobilesdk.utils.TwSPUtils;
import com.zenviria.mobilesdk.utils.UtilCom;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Controller of the channel SDK: init, the requests behind login, tracking and role reports,
 * the loading dialog, the login history, and the screens (DialogFragments by tag).
 */
public class HhControlCenter {
    /**
     * Preferences key under which the login history is stored as a JSON array of {u, p} objects.
     */
    private static final String LOGIN_INFOS = "tanwan_login_infos";
    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static HhControlCenter instance;
    public Context appContext;
    private Activity mContext;
    /**
     * Loading dialog, reused across showDialog calls while it belongs to the current activity; it
     * can also be set from outside through setmDialog.
     */
    private CustProgressDialog mDialog;
    /**
     * The last login-success toast, kept so removeLoginSuccessTip can cancel it early.
     */
    private Toast loginTip;
    private int screenOrientation = API.SCREEN_ORIENTATION_AUTO;

    public static HhControlCenter getInstance() {
        if (instance == null) {
            instance = new HhControlCenter();
        }
        return instance;
    }

    /**
     * Copies the id, key, store and SDK version into TwBaseInfo statics and hands the whole info
     * to UtilCom, which later supplies the current activity to showDialog, fastRegister and the
     * other screen methods.
     */
    public void inital(HhAppInfo info) {
        UtilCom.setInfo(info);
        TwBaseInfo.gAppId = info.getAppId();
        TwBaseInfo.gAppKey = info.getAppKey();
        TwBaseInfo.gAppStore = info.getAppStore();
        TwBaseInfo.gsdkVersion = info.getSdkVersion();
        TwBaseInfo.gContext = info.getCtx();
        mContext = info.getActivity();
    }

    public void setContext(Activity activity) {
        mContext = activity;
    }

    public void setAppContext(Application application) {
        appContext = application;
        // A context already set by inital is kept; the application is used only when none is there
        // yet.
        if (TwBaseInfo.gContext == null) {
            TwBaseInfo.gContext = application;
        }
    }

    public void setScreenOrientation(int orientation) {
        screenOrientation = orientation;
    }

    /**
     * Init request: fills InitData, marks the SDK initialised and reports to the game (a retry,
     * again=true, reports nothing). A failed init leaves isAPPinit false, so login and pay retry.
     */
    public void doInit(final Activity activity, final boolean again) {
        TwHttpRequestCenter.getInstance().doRequestCommon(TwHttpRequestCenter.common(), BaseService.INIT_URL, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                InitData.DataBean data = null;
                // A failed answer gives null here, so data stays null and the failure branch runs.
                JSONObject json = TwHttpRequestCenter.okData(result);
                try {
                    if (json != null) {
                        // JSON that does not map onto DataBean is logged and also treated as a
                        // failed init.
                        data = (InitData.DataBean) JsonUtility.createStrongObjectFromJSON(InitData.DataBean.class, json.toString());
                    }
                } catch (Exception e) {
                    Log.e("init data " + e.getMessage());
                }
                if (data != null) {
                    InitData.getInstance().data = data;
                    TwBaseInfo.survey_url = data.getSurvey_url();
                    // The flag is set only after InitData holds the data, so any code that sees
                    // isAPPinit as true finds the data there.
                    API.getInstance().isAPPinit = true;
                    if (activity != null) {
                        // The privacy and service dialog follows only a good init, and only when
                        // an activity was given.
                        HhUtilCenter.getInstance().showPrivateServiceDialog(activity);
                    }
                } else {
                    Log.e("init failed: " + TwHttpRequestCenter.message(result));
                }
                if (!again) {
                    HhCallBack.getInstance().onInitResult(data != null);
                }
            }
        });
    }

    public void sdkTrack(Activity activity, String event) {
        sdkTrack(activity, event, null);
    }

    public void sdkTrack(Activity activity, String event, HashMap extra) {
        track(BaseService.SDK_TRACK_URL, "event", event, extra, null);
    }

    public void sdkTrackContent(Activity activity, String event, String value) {
        track(BaseService.SDK_TRACK_URL, "event", event, null, value);
    }

    public void eventTrack(Activity activity, String eventName) {
        eventTrack(activity, eventName, null);
    }

    public void eventTrack(Activity activity, String eventName, HashMap params) {
        track(BaseService.EVENT_TRACK_URL, "event_name", eventName, params, null);
    }

    /**
     * Shared body of the tracking calls: url and nameKey choose the endpoint and the field name.
     * For example, sdkTrack(a, "x") posts event=x to SDK_TRACK_URL, while eventTrack(a, "x") posts
     * event_name=x to EVENT_TRACK_URL.
     */
    private void track(String url, String nameKey, String name, HashMap extra, String content) {
        HttpParamsCommon params = TwHttpRequestCenter.common(nameKey, name);
        if (extra != null) {
            // The extra map is sent as one JSON text in the field "data", for example {"k":"v"}.
            params.addParam("data", new JSONObject(extra).toString());
        }
        if (content != null) {
            params.addParam("content", content);
        }
        // A null callback is passed because tracking results are not read.
        TwHttpRequestCenter.getInstance().doRequestCommon(params, url, null);
    }

    /** A "crash" log that reached the server is cleared, so the next start does not resend it. */
    public void updateExceptionToServer(String log, final String type) {
        HttpParamsCommon params = TwHttpRequestCenter.common("log", log, "type", type);
        TwHttpRequestCenter.getInstance().doRequestCommon(params, BaseService.EXCEPTION_URL, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                if ("crash".equals(type) && TwHttpRequestCenter.okData(result) != null && UtilCom.getContext() != null) {
                    TwSPUtils.remove(UtilCom.getContext(), "TANWAN_CRASH_LOG");
                }
            }
        });
    }

    public void uploadLog(String type) {
        // uploadLog sends its argument as the log text under type "log", so it never clears the
        // stored crash log.
        updateExceptionToServer(type, "log");
    }

    public void upAdjustInfo(int type) {
        // The int type goes out as text, so 3 becomes "3"; the answer is not read.
        TwHttpRequestCenter.getInstance().doRequestCommon(TwHttpRequestCenter.common("type", "" + type),
                BaseService.ADJUST_URL, null);
    }

    public void setmDialog(CustProgressDialog dialog) {
        mDialog = dialog;
    }

    /** Shows the loading dialog on the current activity, made there when none fits. */
    public void showDialog() {
        final Activity activity = UtilCom.getInfo().getActivity();
        // The request is dropped silently when there is no activity or it is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The dialog work is posted to the UI thread, so this method may be called from a network
        // callback thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog made for an earlier activity is replaced, because a dialog has to be
                // shown in the window of the activity that owns it.
                if (mDialog == null || mDialog.getOwnerActivity() != activity) {
                    mDialog = new CustProgressDialog(activity, UtilCom.getIdByName(activity, "style", "hh_LoginDialog"),
                            activity.getString(UtilCom.getIdByName(activity, "string", "hh_progress_wait")), true);
                }
                // The isShowing check keeps repeated calls from showing the dialog twice.
                if (!mDialog.isShowing()) {
                    mDialog.show();
                }
            }
        });
    }

    public void cancelDialog() {
        // The dialog is copied into a local, so the posted Runnable dismisses this dialog even if
        // showDialog replaces mDialog before it runs.
        final CustProgressDialog dialog = mDialog;
        // A dialog without an owner activity has no UI thread to post to, so it is left as it is.
        if (dialog == null || dialog.getOwnerActivity() == null) {
            return;
        }
        dialog.getOwnerActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /** The support issue centre; an open one is replaced, so the list is loaded again. */
    public void enterKFOnlineCenter(Context context) {
        removeFragment(context, "TwKFOnlineCenterDialog");
        showPage(context, new TwKFOnlineCenterDialog(), null, "TwKFOnlineCenterDialog");
    }

    public void enterKFOnlineCICreate(Context context) {
        showPage(context, new TwKFOnlineCICreateDialog(), null, "TwKFOnlineCICreateDialog");
    }

    /** The thread of an issue (Bundle: issue_id, state). */
    public void enterKFDiaChatDialog(Activity activity, Bundle bundle) {
        // The tag here differs from the class name, so removeFragment must be given
        // "enterKFDiaChatDialog" to close this page.
        showPage(activity, new TwKFDiaChatDialog(), bundle, "enterKFDiaChatDialog");
    }

    /** The support address (Bundle: email). */
    public void enterKFEmailDialog(Context context, Bundle bundle) {
        showPage(context, new TwKFEmailDialog(), bundle, "TwKFEmailDialog");
    }

    /** The rating of an issue (Bundle: issue_id). */
    public void enterKFPingFenDialog(Context context, Bundle bundle) {
        showPage(context, new TwKFPingFenDialog(), bundle, "TwKFPingFenDialog");
    }

    /** A picture full screen (Bundle: bitmap). */
    public void enterKFShowBitMapDialog(Context context, Bundle bundle) {
        showPage(context, new TwKFShowBitMapDialog(), bundle, "TwKFShowBitMapDialog");
    }

    /** Shows the page under tag on the activity, with its arguments when there are any. */
    private void showPage(Context context, DialogFragment dialog, Bundle bundle, String tag) {
        // A Context that is not an Activity has no FragmentManager here, so the page is silently
        // not shown.
        if (!(context instanceof Activity)) {
            return;
        }
        if (bundle != null) {
            dialog.setArguments(bundle);
        }
        // show commits a fragment transaction; the tag is what lets login and removeFragment find
        // the page later.
        dialog.show(((Activity) context).getFragmentManager(), tag);
    }

    /** Toast of a request that failed on the way (code: HTTP status, -1 none). */
    public void toastNewWork(int code, String msg) {
        Activity activity = UtilCom.getInfo().getActivity();
        if (activity != null) {
            // The toast reads as the localized network error, then the code in brackets, then msg;
            // for example, code 500 with msg "timeout" gives "<text> (500) timeout".
            ToastUtils.toastShow(activity, activity.getString(UtilCom.getIdByName(activity, "string", "hh_kefu_network_error"))
                    + " (" + code + ") " + (msg == null ? "" : msg));
        }
    }

    /**
     * Logs in with a stored account and password. On success the account becomes the newest
     * history entry and login is completed; on failure the server text is shown and the login
     * dialog is reopened.
     */
    public void userAutologin(final Activity activity, String account, final String pwd, boolean isAuto) {
        TwHttpRequestCenter.getInstance().doLogin(account, pwd, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                JSONObject data = TwHttpRequestCenter.okData(result);
                // Set on both outcomes, so it always reflects this last attempt.
                TwBaseInfo.isLoginError = data == null;
                if (data == null) {
                    failed(activity, result);
                    return;
                }
                LoginInfo info = new LoginInfo();
                info.setU(data.optString("uname"));
                // The password the caller supplied is stored, not one taken from the server
                // answer.
                info.setP(pwd);
                updataLoginInfos(info);
                loggedIn(activity, data, pwd);
            }
        });
    }

    /** Visitor sign-up on the current activity. */
    public void fastRegister() {
        // The activity is read before the request, so the callback uses the one that was current
        // when the call was made.
        final Activity activity = UtilCom.getInfo().getActivity();
        TwHttpRequestCenter.getInstance().doFastreg("0", new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                JSONObject data = TwHttpRequestCenter.okData(result);
                if (data == null) {
                    failed(activity, result);
                    return;
                }
                String uname = data.optString("uname");
                // The server creates the visitor's password and returns it; saving both values
                // lets switchvisitors log in to the same account again later.
                String pwd = data.optString("pwd");
                ImageUtils.setSharePreferences(activity, HhUtilCenter.TANWAN_VISITOR_ACCOUNT, uname);
                ImageUtils.setSharePreferences(activity, HhUtilCenter.TANWAN_VISITOR_PASSWORD, pwd);
                LoginInfo info = new LoginInfo();
                info.setU(uname);
                info.setP(pwd);
                updataLoginInfos(info);
                loggedIn(activity, data, pwd);
                // reg "1" marks a newly created visitor; a returning visitor triggers no
                // registration events.
                if ("1".equals(data.optString("reg"))) {
                    HashMap map = new HashMap();
                    map.put("registration_method", "visitor");
                    map.put("uid", data.optString("uid"));
                    FirebaseUtil.getInstance().registerEvnet(map);
                    sdkTrack(activity, "sdk_register_tr_success");
                }
            }
        });
    }

    /**
     * Common success path: sets the login type, passes the uid, name, password, session id, type
     * and upgrade to TwLoginControl, and then closes the login dialog by its tag.
     */
    private void loggedIn(Activity activity, JSONObject data, String pwd) {
        API.getInstance().setLoginType(activity, data.optString("type"));
        TwLoginControl.getInstance().loginSuccess(activity, data.optString("uid"), data.optString("uname"), pwd,
                data.optString("sessionid"), data.optString("type"), data.optString("upgrade"));
        // The dialog closes only after loginSuccess, so it stays up until the login state has been
        // set.
        removeFragment(activity, "hhLoginDialog");
    }

    /**
     * The server message is shown when there is one, and then the login dialog comes back so the
     * user can retry.
     */
    private void failed(Activity activity, String result) {
        String msg = TwHttpRequestCenter.message(result);
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.toastShow(activity, msg);
        }
        // login does nothing while its dialog is already showing, so a failure that started from
        // that dialog does not stack a second one.
        login(activity);
    }

    /** Back to the visitor account: its stored login, or a new visitor. */
    public void switchvisitors(Activity activity) {
        String account = ImageUtils.getStringKeyForValue(activity, HhUtilCenter.TANWAN_VISITOR_ACCOUNT);
        String pwd = ImageUtils.getStringKeyForValue(activity, HhUtilCenter.TANWAN_VISITOR_PASSWORD);
        // Both values must be non-empty; if either is missing, a new visitor is made and it
        // replaces the stored pair.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
            userAutologin(activity, account, pwd, false);
        } else {
            fastRegister();
        }
    }

    /** The login dialog (tag "hhLoginDialog"); one that is already on screen stays the only one. */
    public void login(Activity activity) {
        // The dialog is looked up by tag; an entry whose dialog is gone or hidden does not block a
        // new one.
        Fragment shown = activity.getFragmentManager().findFragmentByTag("hhLoginDialog");
        if (shown instanceof DialogFragment && ((DialogFragment) shown).getDialog() != null
                && ((DialogFragment) shown).getDialog().isShowing()) {
            return;
        }
        // showDhpLogin uses the same tag, so either login dialog blocks the other here.
        showPage(activity, new QhLoginDialog(), null, "hhLoginDialog");
    }

    /** The account registration page; a good registration logs the new account in. */
    public void register(Context context) {
        showPage(context, new HhRegisterDialog(), null, "hhRegisterDialog");
    }

    /** The login-method chooser of the Dhp flow, as the login dialog. */
    public void showDhpLogin(Context context) {
        showPage(context, new DhpLoginDialog(), null, "hhLoginDialog");
    }

    /** The account login page of the Dhp flow. */
    public void showDhpAccountLogin(Context context) {
        showPage(context, new DhpLoginAccountDialog(), null, "DhpLoginAccountDialog");
    }

    /** Removes the account from the stored login history. */
    public void updateAcctountByUuid(String uname) {
        List<LoginInfo> list = getLoginInfos();
        // The loop walks backwards so that removing index i does not skip the next entry; every
        // entry with that name is removed, so [a, b, a] minus a leaves [b].
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list.get(i).getU(), uname)) {
                list.remove(i);
            }
        }
        setLoginInfos(list);
    }

    public void logout(Context context, TanWanCallBackListener.OnCallbackListener listener) {
        // The listener is stored statically before HhCallBack.logout runs, and when one is given,
        // sendEmptyMessage(0) is also called on it at once.
        TanWanCallBackListener.mLogoutListener = listener;
        // context must be an Activity, or this cast fails.
        HhCallBack.getInstance().logout((Activity) context);
        if (listener != null) {
            listener.sendEmptyMessage(0);
        }
    }

    /** Deletes the current account on the server, then clears the stored login and logs out. */
    public void logoutAccount(final Activity activity) {
        HttpParamsCommon params = TwHttpRequestCenter.common("uname", TwUserInfo.getInstance().getUserName());
        TwHttpRequestCenter.getInstance().doRequestCommon(params, BaseService.DELETE_ACCOUNT_URL, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                // On failure only the server message is shown; the stored credentials and the
                // session stay as they are.
                if (TwHttpRequestCenter.okData(result) == null) {
                    ToastUtils.toastShow(activity, TwHttpRequestCenter.message(result));
                    return;
                }
                // The stored account and password are set to empty before the logout is passed to
                // HhCallBack.
                ImageUtils.setSharePreferences(activity, HhUtilCenter.TANWAN_ACCOUNT, "");
                ImageUtils.setSharePreferences(activity, HhUtilCenter.TANWAN_PASSWORD, "");
                HhCallBack.getInstance().logout(activity);
            }
        });
    }

    public String getAccount(Context context) {
        return ImageUtils.getStringKeyForValue(context, HhUtilCenter.TANWAN_ACCOUNT);
    }

    /** Login history, oldest first. */
    public List<LoginInfo> getLoginInfos() {
        List<LoginInfo> list = new ArrayList<>();
        try {
            // A missing or unreadable stored value makes JSONArray throw, which gives an empty
            // list; a bad entry partway through returns the entries read before it.
            JSONArray array = new JSONArray(ImageUtils.getStringKeyForValue(UtilCom.getContext(), LOGIN_INFOS));
            for (int i = 0; i < array.length(); i++) {
                LoginInfo info = new LoginInfo();
                // optString gives "" when u or p is missing.
                info.setU(array.getJSONObject(i).optString("u"));
                info.setP(array.getJSONObject(i).optString("p"));
                list.add(info);
            }
        } catch (Exception e) {
            // nothing stored yet
        }
        return list;
    }

    public void setLoginInfos(List<LoginInfo> infos) {
        JSONArray array = new JSONArray();
        try {
            // Each entry is written as {"u":..., "p":...}, the shape that getLoginInfos reads
            // back.
            for (LoginInfo info : infos) {
                array.put(new JSONObject().put("u", info.getU()).put("p", info.getP()));
            }
        } catch (Exception e) {
            // A failing entry stops the loop, but the entries added before it are still saved.
            Log.e("setLoginInfos " + e.getMessage());
        }
        // The whole list is rewritten every time; an empty list is stored as "[]".
        ImageUtils.setSharePreferences(UtilCom.getContext(), LOGIN_INFOS, array.toString());
    }

    /** Adds or updates the account and makes it the newest (last) entry. */
    public void updataLoginInfos(LoginInfo info) {
        List<LoginInfo> list = getLoginInfos();
        // Every older entry for the name is removed first, so the account appears only once; for
        // example, history [a, b] plus a gives [b, a].
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list.get(i).getU(), info.getU())) {
                list.remove(i);
            }
        }
        list.add(info);
        setLoginInfos(list);
    }

    public void clearRoleInfo() {
        Context context = UtilCom.getContext();
        // These role keys are removed from TwSPUtils storage, and the role data in API is also
        // reset to a new, empty HhUserData.
        for (String key : new String[]{"roleId", "roleName", "serverId", "serverName", "rolelevel"}) {
            TwSPUtils.remove(context, key);
        }
        API.getInstance().mExtraData = new HhUserData();
    }

    public void showLoginSuccessTip() {
        final Activity activity = UtilCom.getInfo().getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The string resource takes the current user name as its format argument.
                loginTip = Toast.makeText(activity, activity.getString(UtilCom.getIdByName(activity, "string",
                        "hh_login_success_tip"), TwUserInfo.getInstance().getUserName()), Toast.LENGTH_LONG);
                loginTip.show();
            }
        });
    }

    public void removeLoginSuccessTip() {
        // Does nothing when no tip is pending; the field is cleared so that a second call also
        // does nothing.
        if (loginTip != null) {
            loginTip.cancel();
            loginTip = null;
        }
    }

    public void upDataToServer(String event, String appId, String type, String serverId, String serverName, String uid,
                               String roleId, String roleName, String roleLevel, int money) {
        // Arguments alternate name and value; money is sent as its decimal text, so 600 becomes
        // "600".
        HttpParamsCommon params = TwHttpRequestCenter.common("event", event, "appid", appId, "type", type,
                "serverid", serverId, "servername", serverName, "uid", uid, "roleid", roleId, "rolename", roleName,
                "rolelevel", roleLevel, "money", "" + money);
        // No callback is given, so a failed report is neither retried nor shown.
        TwHttpRequestCenter.getInstance().doRequestCommon(params, BaseService.ROLE_URL, null);
    }

    public void bindGift(Activity activity) {
        // Posts the CP data from HhUtilCenter to BIND_GIFT_URL without reading the answer.
        TwHttpRequestCenter.getInstance().doRequestCommon(TwHttpRequestCenter.common("cp_data",
                HhUtilCenter.getInstance().getCpData()), BaseService.BIND_GIFT_URL, null);
    }

    /** Bind type of the current account ("0" not bound) to the game. */
    public void checkBindInfo(final boolean fromUserCenter) {
        HttpParamsCommon params = TwHttpRequestCenter.common("uname", TwUserInfo.getInstance().getUserName());
        TwHttpRequestCenter.getInstance().doRequestCommon(params, BaseService.CHECK_BIND_URL, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                JSONObject data = TwHttpRequestCenter.okData(result);
                // A failed check reports nothing to either listener.
                if (data != null) {
                    // With fromUserCenter set, the stored BindListener gets the type first, and
                    // then HhCallBack.onBindResult always gets it; a missing type counts as "0".
                    if (fromUserCenter && HhCallBack.getInstance().getBindListener() != null) {
                        HhCallBack.getInstance().getBindListener().bindResult(data.optString("type", "0"));
                    }
                    HhCallBack.getInstance().onBindResult(data.optString("type", "0"));
                }
            }
        });
    }

    public void showUserCenter(Activity activity) {
        new HhUserCenterDialog().show(activity.getFragmentManager(), "hhUserCenterDialog");
    }

    /** The gift centre (tag "twGiftCenterDialog") on the current activity. */
    public void showGiftCenter() {
        Activity activity = UtilCom.getInfo().getActivity();
        if (activity != null) {
            // Nothing is shown when no current activity is known.
            new TwGiftCenterDialog().show(activity.getFragmentManager(), "twGiftCenterDialog");
        }
    }

    /** The web page at url in a full-screen dialog (tag "twWebDialog") on the current activity. */
    public void showWebCommon(String url) {
        Activity activity = UtilCom.getInfo().getActivity();
        if (activity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The address is passed to the page as its argument "url".
        bundle.putString("url", url);
        showPage(activity, new TwWebDialog(), bundle, "twWebDialog");
    }

    /** The account-binding page; with backLogin its close goes back to the login dialog. */
    public void enterAccountBindPage(Activity activity, boolean backLogin) {
        // BindDialog is a single instance from getInstance, unlike the DialogFragments that are
        // created new on each call.
        BindDialog.getInstance(activity).show(activity, backLogin);
    }

    public void enterBindMobileCenter(Activity activity) {
        new HhBindMobileDialog().show(activity.getFragmentManager(), "hhBindMobileDialog");
    }

    /** Bind check for the user centre: the listener gets the bind type too. */
    public void checkBindInfo(boolean fromUserCenter, BindListener listener) {
        // The listener is stored in HhCallBack before the request, which is where the callback of
        // checkBindInfo finds it.
        HhCallBack.getInstance().setBindListener(listener);
        checkBindInfo(fromUserCenter);
    }

    public void enterBindEmailCenter(Context context) {
        // context must be an Activity, or this cast fails.
        new HhEmailConfDialog().show(((Activity) context).getFragmentManager(), "hhEmailConfDialog");
    }

    public void enterChangePsdCenter(Context context) {
        HhChangePsdDia dialog = HhChangePsdDia.getDefault();
        // HhChangePsdDia is one shared instance, and the isAdded check stops a second show while
        // it is already attached.
        if (!dialog.isAdded()) {
            dialog.show(((Activity) context).getFragmentManager(), "hhChangePsdDia");
        }
    }

    /** The verification-code page for the code just sent to the address in data. */
    public void enterForgetPwcodeCenter(Context context, Bundle data) {
        showPage(context, new HhVerifyCodeDialog(), data, "hhVerifyCodeDialog");
    }

    /** A new password of the stored visitor account also becomes its stored visitor password. */
    public void isVisitorAccountModify(LoginInfo info) {
        Context context = UtilCom.getContext();
        // Applies only when the changed account equals the stored visitor account; other accounts
        // keep their stored data.
        if (TextUtils.equals(info.getU(), ImageUtils.getStringKeyForValue(context, HhUtilCenter.TANWAN_VISITOR_ACCOUNT))) {
            ImageUtils.setSharePreferences(context, HhUtilCenter.TANWAN_VISITOR_PASSWORD, info.getP());
        }
    }

    /** The forgot-password page: the account's password reset is asked of the server. */
    public void enterForgetPwAccountCenter(Context context) {
        showPage(context, new HhForgetPwdDialog(), null, "hhForgetPwdDialog");
    }

    /** The pay-channel chooser (tag "hhChooseRechargeDialog") for the order's channels. */
    public void enterChooseRechargeCenter(Activity activity, List<InitData.DataBean.ChannelDataBean> list, String orderId) {
        Bundle arguments = new Bundle();
        // The list is copied into an ArrayList, which is Serializable, so the Bundle can hold
        // whatever List type was passed in.
        arguments.putSerializable("payChannelList", new ArrayList<>(list));
        arguments.putString("orderId", orderId);
        showPage(activity, new HhChooseRechargeDialog(), arguments, "hhChooseRechargeDialog");
    }

    public void dismissChooseRechargeCenter(Activity activity) {
        // Closes the chooser by the tag that enterChooseRechargeCenter gave it.
        removeFragment(activity, "hhChooseRechargeDialog");
    }

    /** Closes the fragment shown under tag (a dialog is dismissed). */
    public void removeFragment(Context context, String tag) {
        if (!(context instanceof Activity)) {
            return;
        }
        FragmentManager manager = ((Activity) context).getFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);
        // dismissAllowingStateLoss also removes the fragment, and it still works after
        // onSaveInstanceState, where a normal commit would throw.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        } else if (fragment != null) {
            // A plain fragment is removed in its own transaction, which also allows state loss.
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
