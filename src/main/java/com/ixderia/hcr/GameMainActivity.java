/*
 * Hosts the Unity game as an Android activity and bridges it to an account, payment and ads SDK
 * and to an analytics API. onCreate registers a battery receiver and calls InitSdk, which starts
 * the identifier SDK, initializes SGProxy with pUserListener and creates the LevelReporter. Unity
 * calls the public methods (Login, Pay, SubmitExtraData, ShowAd and so on). Results come back only
 * as string messages through SendMsg2Unity, so InitUnityCallBackGameObject must run first. Login
 * data is cached in fields that Unity reads through getters, and every lifecycle callback is
 * forwarded to SGProxy after the base call.
 */
package com.ixderia.hcr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.net.model.HhFireBaseData;
import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.plugin.ads.AdsProxy;
import com.cynevel.sdk.plugin.ads.ISGAdsCallback;
import com.cynevel.sdk.plugin.pay.IPayCallBack;
import com.cynevel.sdk.plugin.pay.PayParams;
import com.cynevel.sdk.plugin.pay.PayProxy;
import com.cynevel.sdk.plugin.user.IExitListener;
import com.cynevel.sdk.plugin.user.IProductsListener;
import com.cynevel.sdk.plugin.user.IUserListener;
import com.cynevel.sdk.plugin.user.UserExtraData;
import com.cynevel.sdk.plugin.user.UserInfos;
import com.cynevel.sdk.plugin.user.UserProxy;
import com.cynevel.sdk.utils.AppUsageTime;
import com.cynevel.sdk.utils.SGDebug;
import com.ixderia.hcr.privacy.ProtocolNewActivity;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.net.IStringHttpListener;
import com.ixderia.sgsdkproject.sgtool.net.VolleyRequest;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mobi.notch.NotchScreenProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IIdentifierListener so that MdidSdkHelper.InitSdk, which is given this activity in
 * InitSdk, can deliver the device identifier to OnSupport.
 */
public class GameMainActivity extends UnityPlayerActivity implements IIdentifierListener {
    private static final String TAG = GameMainActivity.class.getSimpleName();

    /**
     * Each of these names is sent as the whole message string in SendMsg2Unity, so the Unity
     * callback must compare against these exact spellings. Products are the one exception, because
     * GetProducts appends data after "::".
     */
    private static final String MSG_LOGIN_SUCCESS = "OnLoginSuccess";
    private static final String MSG_LOGIN_OUT = "OnLoginOut";
    private static final String MSG_LOGIN_FAIL = "OnLoginFail";
    private static final String MSG_PAY_SUCCESS = "OnPaySuccess";
    private static final String MSG_PAY_FAIL = "OnPayFail";
    private static final String MSG_Exit = "OnExit";
    private static final String MSG_SHOW_EXIT_DIALOG = "OnShowExitDialog";
    private static final String MSG_GET_PRODUCTS_SUCCESS = "OnGetProductsSuccess";
    private static final String MSG_SWITCH_ACCOUNT = "OnSwitchAccount";

    /**
     * Type codes that Unity passes to SubmitExtraData. Only em_select_server, em_create_role,
     * em_login_success and em_role_uplevel also produce a UserExtraData submission. Every code
     * then goes to trackEvent(int), and game_launch_sdk_init has no case there, so it reports
     * nothing.
     */
    public static final int em_splash_screen = 1;
    public static final int game_init_start = 2;
    public static final int game_init_complete = 3;
    public static final int game_launch_sdk_init = 4;
    public static final int game_launch_sdk_login = 5;
    public static final int em_sdk_login_fail = 6;
    public static final int em_select_server = 10;
    public static final int em_create_role = 11;
    public static final int em_login_success = 12;
    public static final int game_load_start = 100;
    public static final int game_load_success = 101;
    public static final int game_check_fail = 104;
    public static final int game_check_success = 105;
    public static final int game_hotfix_start = 112;
    public static final int game_hotfix_success = 114;
    public static final int game_launch_sdk_pay = 3004;
    public static final int em_role_uplevel = 1002;

    /**
     * Event names that trackEvent(int) forwards to API.eventTrack through trackEvent(String) for
     * the matching integer codes.
     */
    private static final String GAME_LOAD_START = "game_load_start";
    private static final String GAME_LOAD_SUCCESS = "game_load_success";
    private static final String GAME_INIT_START = "game_init_start";
    private static final String GAME_INIT_COMPLETE = "game_init_complete";
    private static final String GAME_LAUNCH_SDK_INIT = "game_launch_sdk_init";
    private static final String GAME_LAUNCH_SDK_LOGIN = "game_launch_sdk_login";
    private static final String EM_SDK_LOGIN_FAIL = "em_sdk_login_fail";
    private static final String GAME_CHECK_FAIL = "game_check_fail";
    private static final String GAME_CHECK_SUCCESS = "game_check_success";
    private static final String GAME_HOTFIX_START = "game_hotfix_start";
    private static final String GAME_HOTFIX_SUCCESS = "game_hotfix_success";
    private static final String GAME_LAUNCH_SDK_PAY = "game_launch_sdk_pay";
    private static final String JOINGROUP = "JoinGroup";
    private static final String CHECKOUT = "Checkout";

    /**
     * Holds levels 1 through 10 and each multiple of ten from 20 to 100.
     */
    private static final Set<Integer> SPECIAL_LEVELS = new HashSet<>(Arrays.asList(
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
            20, 30, 40, 50, 60, 70, 80, 90, 100
    ));
    /**
     * Created in InitSdk. SubmitExtraData recreates it if a level-up arrives while it is still
     * null.
     */
    private LevelReporter levelReporter;
    private Set<Integer> reportedLevels = new HashSet<>();

    /**
     * Stored by SetDeviceID. GetDeviceID does not read it.
     */
    private String _deviceId = "";
    /**
     * Target of every SendMsg2Unity call. Both fields stay empty until InitUnityCallBackGameObject
     * sets them.
     */
    private String _callBackName = "";
    private String _gameObjectName = "";

    private Activity mActivity;
    private Context _Context;

    /**
     * Set by pUserListener.onLoginSuccess along with the token, userId, cid and userName fields
     * below.
     */
    private UserInfos userInfo;
    /**
     * Written as a side effect inside Pay when the roleId key is read.
     */
    private String roleId;

    /**
     * These start empty and are overwritten on each successful login. Nothing in this class clears
     * them on logout, so the getters keep returning the last login's values.
     */
    private String token = "";
    private String userId = "";
    private String cid = "";
    private String userName = "";


    private int _amount = 0;
    private String _orderId = "";

    private long startTime;

    private AppUsageTime mAppUsageTime;

    /**
     * Starts at 100 and is replaced by the "level" extra of each battery broadcast, with 0 if the
     * extra is missing. The value is stored as is, without dividing by the broadcast's scale
     * extra.
     */
    private float power = 100;
    private ImageView bgView = null;
    private String lib = "msaoaidsec";

    private boolean isVersion = true;
    private boolean isRestart = false;

    /**
     * Registered in onCreate for ACTION_BATTERY_CHANGED. That broadcast is sticky, so registration
     * delivers the current level right away.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            power = intent.getIntExtra("level", 0);
        }
    };

    static {
        loadPluginByReflection("TDataMaster");
        loadPluginByReflection("GVoice");
    }

    public static void loadPluginByReflection(String className) {
    }

    /**
     * 显示Splash 界面
     */
    public void onShowSplash() {
        // The bgView null check makes repeated calls add only one splash view until HideSplash
        // clears it. Unlike HideSplash, the view is added on the calling thread.
        if (bgView == null) {
            try {
                Resources res = UnityPlayer.currentActivity.getResources();
                bgView = new ImageView(UnityPlayer.currentActivity);
                // The drawable is looked up by the name "splash" at runtime. getIdentifier returns
                // 0 when no such resource exists.
                int resid = res.getIdentifier("splash", "drawable", UnityPlayer.currentActivity.getPackageName());
                bgView.setBackgroundResource(resid);
                bgView.setScaleType(ImageView.ScaleType.CENTER);
                // The view is sized to the full display in pixels, read from the display metrics
                // at call time.
                int w = res.getDisplayMetrics().widthPixels;
                int h = res.getDisplayMetrics().heightPixels;
                mUnityPlayer.addView(bgView, w, h);
            } catch (Exception e) {
                Log.d(TAG, "onShowSplash：" + e.toString());
            }
        }
    }

    /**
     * 关闭Splash 界面
     */
    public void HideSplash() {
        try {
            // This null check runs on the caller's thread, while removing the view is posted to
            // the UI thread.
            if (bgView == null) {
                return;
            }

            UnityPlayer.currentActivity.runOnUiThread(() -> {
                mUnityPlayer.removeView(bgView);
                // Resetting to null inside the posted block is what lets onShowSplash create a new
                // splash later.
                bgView = null;
            });

        } catch (Exception e) {
            Log.d(TAG, "onHideSplash：" + e.toString());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first because the base activity sets up mUnityPlayer, which the
        // splash methods use.
        super.onCreate(savedInstanceState);

        //隐藏底部导航栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // These must be assigned before InitSdk, because LevelReporter and the callbacks use
        // mActivity.
        mActivity = this;
        _Context = this;

        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        InitSdk(savedInstanceState);
    }

    /**
     * @description 初始化SDK
     */
    public void InitSdk(Bundle savedInstanceState) {
        try {
            // OnSupport receives the identifier result for this call. The one-second sleep blocks
            // the calling thread before SGProxy is initialized, and only InterruptedException is
            // caught around it.
            MdidSdkHelper.InitSdk(
                    getApplicationContext(),
                    true,
                    this);
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        SGProxy.getInstance().setServerNotifyDeliverGoods(true);

        // pUserListener is a field initializer, so it is already assigned here. All login, logout
        // and bind results from the SDK arrive through it.
        SGProxy.getInstance().init(this, pUserListener);


        // Switch-account events from the SDK reach Unity only as the OnSwitchAccount message.
        SGProxy.getInstance().setEventListener(() -> {
            System.out.println("onShowSwitchLoginDialog");
            SendMsg2Unity(MSG_SWITCH_ACCOUNT);
        });

        SGProxy.getInstance().onCreate(savedInstanceState, this);
        levelReporter = new LevelReporter(mActivity);
    }

    /**
     * Null entries and permissions that are already granted are dropped. The system request is
     * made only if at least one permission remains, for example three asked with one granted leads
     * to a request for two. A null activity or list returns silently.
     */
    private void RequestPermission(Activity activity, List<String> permissions, int requestCode) {
        if (activity == null || permissions == null) {
            return;
        }
        List<String> permissionsList = new ArrayList<>();
        for (int i = 0; i < permissions.size(); ++i) {
            if (permissions.get(i) != null) {
                int checkPermission = ContextCompat.checkSelfPermission(activity.getApplicationContext(), permissions.get(i));
                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(permissions.get(i));
                }
            }
        }
        if (permissionsList.size() > 0) {
            String[] p = permissionsList.toArray(new String[permissionsList.size()]);
            ActivityCompat.requestPermissions(activity, p, requestCode);
        }
    }


    /**
     * Compared in onRequestPermissionsResult. It is a different value from PERMISSION_REQUEST_CODE
     * (100001).
     */
    private final int PermissionRequestCode = 100;

    private void GCloudSDKRequestDynamicPermissions() {
        SGDebug.d("语音权限被点击了");
    }

    /**
     * Posts uid and token as form parameters and logs the response. A response that is not a JSON
     * object raises JSONException, which is only printed. Network failures are only logged.
     */
    private void cheackLogin(String uid, String token) {
        Log.i(TAG, "--cheackLogin--");
        Map<String, String> paramslist = new HashMap<String, String>();
        paramslist.put("uid",uid);
        paramslist.put("token", token);
        String url = "https://api.game.example/api.php?s=index/checkToken";
        VolleyRequest.sendPostStringRequest(_Context, url, paramslist, new IStringHttpListener() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "onResponse："+response);
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        int code = obj.optInt("code");
                        String msg = obj.optString("msg");
                        if (code == 2000) {
                            String uid = obj.optString("uid");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "onErrorResponse："+error);
            }
        });
    }

    private IUserListener pUserListener = new IUserListener() {

        /**
         * 登录成功后回调用户信息
         */
        @Override
        public void onLoginSuccess(UserInfos userInfo, Map<String, String> extra) {
            SGDebug.w("返回到游戏端  onLoginSuccess");
            SGDebug.v("pUserInfos="+userInfo);
            boolean isSwitchUserAccount=false;
            if (extra!=null){
                isSwitchUserAccount="true".equals(extra.get("isSwitchUserAccount"));
            }
            GameMainActivity.this.userInfo = userInfo;
            userId = userInfo.getUserId();
            cid = userInfo.getCid();
            token = userInfo.getToken();
            userName = userInfo.getUserName();
            Log.i(TAG, "userId="+userId);
            // Only the message name is sent. Unity reads token, user id, cid and user name back
            // through GetSDKToken, GetOpenId, GetCid and GetUserName, which are set just above.
            SendMsg2Unity(MSG_LOGIN_SUCCESS);
        }

        @Override
        public void onLoginFail(int code, String msg, Map<String, String> extra) {
            Log.d(TAG, "返回到游戏端  onLoginFail");
            SendMsg2Unity(MSG_LOGIN_FAIL);
        }

        @Override
        public void onLogout(boolean isSuccess) {
            Log.d(TAG, "返回到游戏端  onLogout isSuccess:" + isSuccess);
            SGDebug.e("-- 返回到游戏端 onLogout--");
            if (isSuccess) {
                SendMsg2Unity(MSG_LOGIN_OUT);
            }
        }

        @Override
        public void onIsBindAccount(boolean isBound) {
            if (isBound) {
                SendMsg2Unity("OnBindAccountSucess");
            } else {
                SendMsg2Unity("OnBindAccountFail");
            }
        }
    };

    private IPayCallBack pPayCallBack = new IPayCallBack() {

        // Only the message name reaches Unity. The code and PayParams are not forwarded, and msg
        // is only logged.
        @Override
        public void onSuccess(int code, String msg, PayParams params) {
            Log.i(TAG, "返回到游戏端 :" + "返回到游戏端 :" + msg);
            SendMsg2Unity(MSG_PAY_SUCCESS);
        }

        @Override
        public void onFail(int code, String msg, PayParams params) {
            Log.w(TAG, "返回到游戏端 :" + msg);
            SendMsg2Unity(MSG_PAY_FAIL);
        }
    };

    /**
     * Uses whatever target fields are current at call time. InitUnityCallBackGameObject must
     * therefore run before any SDK callback can reach the game.
     */
    private void SendMsg2Unity(String msg) {
        UnityPlayer.UnitySendMessage(_gameObjectName, _callBackName, msg);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Every lifecycle override below follows the same pattern: the base implementation runs
        // first, then SGProxy receives the same arguments.
        SGProxy.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SGProxy.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SGProxy.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SGProxy.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isPermissionsGranted = true;
        if (requestCode == PermissionRequestCode) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isPermissionsGranted = false;
                    break;
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        SGDebug.e("onStart");
        SGProxy.getInstance().onStart();
    }


    @Override
    public void onPause() {
        super.onPause();
        SGDebug.e("onPause");
        SGProxy.getInstance().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        SGDebug.e("onResume");
        SGProxy.getInstance().onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SGProxy.getInstance().onNewIntent(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
        SGDebug.e("onStop");
        SGProxy.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SGDebug.e("onDestroy");
        SGProxy.getInstance().onDestroy();
        // killProcess ends this app's own process right after SGProxy's teardown.
        android.os.Process.killProcess(android.os.Process.myPid());
        NotchScreenProxy.getNotchScreenProxy().onDestroy();

    }

    @Override
    public void onRestart() {
        super.onRestart();
        SGDebug.e("onRestart--");
        SGProxy.getInstance().onRestart();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SGProxy.getInstance().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SGProxy.getInstance().onConfigurationChanged(newConfig);
    }

    // -------------------------- 导出给unity调用的方法 --------------------------

    public float GetBatteryLevel() {
        return this.power;
    }

    /**
     * 返回渠道标识
     */
    public String GetChannel() {
        // GetChannel and GetLoginType both return this same channel value.
        return DeviceUtil.getUmengChannel(this);
    }

    public String GetLoginType() {
        return DeviceUtil.getUmengChannel(this);
    }

    /**
     * Fixed value, independent of the channel string returned above.
     */
    public int GetChannelId() {
        return 1;
    }

    /**
     * Returns an empty string before the first successful login.
     */
    public String GetSDKToken() {
        return token;
    }

    public String GetOpenId() {
        return userId;
    }
    public String GetCid() {
        return cid;
    }

    public String GetUserName() {
        return userName;
    }

    /**
     * A non-null s is passed to the SDK under the key "loginPlatform". A null s sends a null map.
     * The outcome arrives later through pUserListener, and exceptions here are only logged.
     */
    public void Login(String s) {
        try {
            SGDebug.e("btn login" + s);
            if (s != null) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("loginPlatform", s);
                UserProxy.getInstance().login(this, map);
            } else {
                UserProxy.getInstance().login(this, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SGDebug.e("btn login:" + e.getMessage());
        }
    }

    private AlertDialog dialog;
    private static final int PERMISSION_REQUEST_CODE = 100001;

    /**
     * The KITKAT (API 19) check guards SYSTEM_UI_FLAG_IMMERSIVE_STICKY, which was added in that
     * release.
     */
    private void fullScreenImmersive(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            view.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * The layout is resolved by its name "request_tips_dialog" at runtime.
     */
    private void showRequsetDialog() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(getResources().getIdentifier("request_tips_dialog", "layout", getPackageName()), null);
        dialog = new AlertDialog.Builder(mActivity).create();
        // Converts 48 dp to pixels for the top offset. At density 2.0 this gives 96, which becomes
        // params.y after the int cast.
        float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.y = (int) pixel;
        dialog.getWindow().setAttributes(params);
        // The activity window is made non-focusable around show(). Immersive flags are then
        // re-applied to the activity decor view, and the flag is cleared again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();
        // Content is set after show(), once the dialog window exists, which replaces the default
        // AlertDialog content.
        dialog.getWindow().setContentView(layout);

        fullScreenImmersive(getWindow().getDecorView());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public void SwitchLogin() {
        SGDebug.e("--SwitchLogin--");
        // Passes no extra parameters to the SDK.
        UserProxy.getInstance().switchLogin(mActivity, null);
    }

    /**
     * All listed keys are required. If any is missing, the JSONException is caught here, pay() is
     * never called and Unity gets OnPayFail. Exceptions never leave this method despite the throws
     * clause, except a null paramsJson, which throws on the next line before the try.
     */
    public void Pay(String paramsJson) throws JSONException {
        SGDebug.d("Unity", paramsJson.toString());
        SGDebug.d("onclick pay");
        try {
            JSONObject json = new JSONObject(paramsJson);
            PayParams payParams = new PayParams();
            payParams.setProductId(json.getString("payId"));    // 商品Id（必传）
            payParams.setAppOrderId(json.getString("cpOrderId"));// cp订单号（自定义订单号，必传）
            // The price string is passed through unparsed, so its formatting comes entirely from
            // Unity.
            payParams.setPrice(json.getString("price"));        // 支付金额 单位:元(必传，不可多或少一分)
            payParams.setProductName(json.getString("itemName"));        // 商品名(必传)
            payParams.setProductDesc(json.getString("itemDes"));        // 商品描述(必传)
            // The assignment also stores roleId in the field, so a failed later key leaves the new
            // roleId in place.
            payParams.setUserId(roleId = json.getString("roleId"));                // 角色Id(必传)
            // Unity keys are renamed for the SDK: coinName to balanceName, remainCoin to
            // balanceNum, serverId to zoneId, serverName to zoneName, vip to vipLevel and
            // legionName to partyName.
            Bundle bundle = new Bundle();
            bundle.putString("roleId", roleId);
            bundle.putString("roleName", json.getString("roleName"));
            bundle.putString("balanceName", json.getString("coinName"));
            bundle.putString("balanceNum", json.getString("remainCoin"));
            bundle.putString("zoneId", json.getString("serverId"));
            bundle.putString("zoneName", json.getString("serverName"));
            bundle.putString("roleLevel", json.getString("roleLevel"));
            bundle.putString("vipLevel", json.getString("vip"));
            bundle.putString("partyName", json.getString("legionName"));

            payParams.setExtraInfo(bundle); //自定义角色等信息

            // The outcome reaches Unity through pPayCallBack as OnPaySuccess or OnPayFail.
            PayProxy.getInstance().pay(this, payParams, pPayCallBack);  //调用支付
        } catch (Exception e) {
            e.printStackTrace();
            SendMsg2Unity(MSG_PAY_FAIL);
        }
    }

    /** 判断字符串是否为JSON对象或数组 **/
    public static boolean getJSONType(String str) {
        // Only the outer brackets are checked, not the content. "{x}" returns true, "{1]" returns
        // false, and "[1,2]" returns true even though SubmitExtraData then parses it as an object.
        if (str.isEmpty() || str == "") return false;
        String trim = str.trim();
        if (trim.startsWith("{") && trim.endsWith("}")) {
            return true;
        } else if (trim.startsWith("[") && trim.endsWith("]")) {
            return true;
        }
        return false;
    }

    /**
     * trackEvent(type) sits inside the same try as the parsing. A string that fails getJSONType
     * still gets tracked, but a bracketed string that fails parsing or lacks a key throws first
     * and skips both the submission and trackEvent.
     */
    public void SubmitExtraData(String jsonData, int type) throws JSONException {
        SGDebug.print_e("SubmitExtraData == " + jsonData);
        SGDebug.print_e("type == " + type);
        try {
            if (getJSONType(jsonData)) {
                JSONObject json = new JSONObject(jsonData);

                UserExtraData extraData = new UserExtraData();
                // Read once so the same level feeds setRoleLevel, the "level_" report and the
                // LevelReporter check.
                int roleLevel = json.getInt("u_lv");
                extraData.setRoleId(json.getString("s_role_id"));    // 角色Id
                extraData.setRoleName(json.getString("s_role_name"));// 角色名
                extraData.setRoleLevel(roleLevel);                            // 角色等级
                // getInt also accepts numeric strings such as "12", because org.json coerces them.
                // A non-numeric value throws and aborts the whole call.
                extraData.setZoneId(json.getInt("s_server_id"));           // 服务Id
                extraData.setZoneName(json.getString("s_server_name"));      // 服务器名
                extraData.setPower(json.getString("u_player_score"));              // 角色战力
                extraData.setVipLevel(json.getInt("vip_lv"));         // 角色vip等级
                if (type == em_select_server) {
                    extraData.setType("selectServer");
                    UserProxy.getInstance().submitExtraData(extraData);
                } else if (type == em_create_role) {
                    extraData.setType("createRole");
                    UserProxy.getInstance().submitExtraData(extraData);
                    // For example, a role created at level 1 reports "role" and then "level_1".
                    // After that, the reporter's stored levels are deleted so the new role starts
                    // fresh.
                    report("role");
                    report("level_" + roleLevel);
                    tiktokEvent("CreateRole");
                    if (levelReporter != null) {
                        levelReporter.deleteReportedLevel();
                    }
                } else if (type == em_login_success) {
                    extraData.setType("enterGame");
                    UserProxy.getInstance().submitExtraData(extraData);
                } else if (type == em_role_uplevel) {
                    extraData.setType("levelUp");
                    UserProxy.getInstance().submitExtraData(extraData);
                    // A null reporter is rebuilt here so the level-up check is not lost.
                    if (levelReporter != null) {
                        levelReporter.checkAndReport(mActivity, roleLevel);
                    } else {
                        levelReporter = new LevelReporter(mActivity);
                        levelReporter.checkAndReport(mActivity, roleLevel);
                    }

                }
            }
            // Runs for every type that got this far, including the four handled above. trackEvent
            // maps em_role_uplevel and em_create_role to no event.
            trackEvent(type);
        } catch (Exception e) {
            e.printStackTrace();
            SGDebug.print_e("Exception == " + e.getMessage());
        }
    }


    private void trackEvent(int type) {
        // One code can fan out to up to three sinks: API.eventTrack through trackEvent(String),
        // API.eventReport through report, and tiktokEvent. For example, 112 sends
        // "game_hotfix_start" to eventTrack and "pull_resource" to the other two. Codes without a
        // case do nothing.
        switch (type) {
            case em_splash_screen:
                // The splash code is what sends GAME_LAUNCH_SDK_INIT, since game_launch_sdk_init
                // itself has no case.
                report("AppLaunch");
                trackEvent(GAME_LAUNCH_SDK_INIT); //启动SDK初始化
                tiktokEvent("LaunchApp");
                break;
            case game_init_start:
                trackEvent(GAME_INIT_START); //初始化开始
                break;
            case game_init_complete:
                trackEvent(GAME_INIT_COMPLETE); //初始化完成
                report("decompression_acc");
                tiktokEvent("decompression_acc");
                break;
            case game_launch_sdk_login:
                trackEvent(GAME_LAUNCH_SDK_LOGIN); //进入sdk登录
                report("user_login");
                tiktokEvent("Login");
                break;
            case em_sdk_login_fail:
                trackEvent(EM_SDK_LOGIN_FAIL); //登录失败
                break;
            case game_load_start:
                trackEvent(GAME_LOAD_START); //加载开始
                break;
            case game_load_success:
                trackEvent(GAME_LOAD_SUCCESS); //加载成功
                break;
            case game_check_fail:
                trackEvent(GAME_CHECK_FAIL); //检查更新失败
                break;
            case game_check_success:
                trackEvent(GAME_CHECK_SUCCESS); //检查更新成功
                break;
            case game_hotfix_start:
                trackEvent(GAME_HOTFIX_START); //热更开始
                report("pull_resource");
                tiktokEvent("pull_resource");
                break;
            case game_hotfix_success:
                trackEvent(GAME_HOTFIX_SUCCESS); //热更成功
                report("hot_more_acc");
                tiktokEvent("hot_more_acc");
                break;
            case em_role_uplevel:
                break;
            // Codes from 1025 upward are literal values with no named constant in this class. Most
            // of them send only a report event.
            case 1025:
                report("first_charge");
                tiktokEvent("first_charge");
                break;
            case 1026:
                report("login_day2");
                break;
            case 1027:
                report("login_day3");
                break;
            case 1028:
                report("login_day5");
                break;
            case 1029:
                report("login_day7");
                break;
            case 1030:
                report("recharge5");
                break;
            case 1031:
                report("recharge50");
                break;
            case 1032:
                report("recharge198");
                break;
            case 1033:
                report("Purchase_Daily_Gift_1");
                break;
            case 1034:
                report("Purchase_Daily_Gift_2");
                break;
            case 1035:
                report("Purchase_Daily_Gift_3");
                break;
            case 1036:
                report("Purchase_Daily_Gift_4");
                break;
            case 1037:
                report("Purchase_Daily_Gift_099");
                break;
            case 1038:
                report("Purchase_Daily_Gift_499");
                break;
            case 1039:
                report("Purchase_Daily_Gift_1499");
                break;
            case 1040:
                report("Purchase_Weekly_Card");
                break;
            case 1041:
                report("Purchase_Monthly_Card");
                break;
            case 1042:
                report("Purchase_Permanent_Card");
                break;
            case 1043:
                report("Purchase_Privilege_Card");
                break;
            case 1044:
                report("recharge_1_time");
                break;
            case 1045:
                report("recharge_2_time");
                break;
            case 1046:
                report("recharge_3_time");
                break;
            case 1047:
                report("recharge_4_time");
                break;
            case 1048:
                report("recharge_5_time");
                break;
            case 1049:
                report("recharge_6_time");
                break;
            case 1050:
                report("recharge_7_time");
                break;
            case 1051:
                report("recharge_8_time");
                break;
            case 1052:
                report("recharge_9_time");
                break;
            case 1053:
                report("recharge_10_time");
                break;
            case 1054:
                report("recharge_15_time");
                break;
            case 1055:
                report("recharge_20_time");
                break;
            case 1056:
                report("recharge_Over20_Time");
                break;
            case 1057:
                report("purchase_099");
                break;
            case 1058:
                report("purchase_499");
                break;
            case 1059:
                report("purchase_999");
                break;
            case 1060:
                report("purchase_1999");
                break;
            case 1061:
                report("purchase_2999");
                break;
            case 1062:
                report("purchase_4999");
                break;
            case 1063:
                report("purchase_9999");
                break;
            case 1064:
                report("unlock_hero");
                break;
            case 1065:
                report("unlock_ride");
                break;
            case 1066:
                report("unlock_wing");
                break;
            case 1067:
                report("unlock_pet");
                break;
            case 1068:
                report("JoinGroup");
                tiktokEvent("JoinGroup");
                break;
            case 1023:
                report("mobile_tutorial_completion");
                tiktokEvent("CompleteTutorial");
                // The tutorial code also asks for notification permission. Its own try keeps a
                // failure there from reaching SubmitExtraData's catch.
                try {
                    API.getInstance().askNotificationPermission(mActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case game_launch_sdk_pay:
                trackEvent(GAME_LAUNCH_SDK_PAY); //启动sdk支付
                report("Checkout");
                tiktokEvent("Checkout");
                break;
            case em_create_role:
                break;
        }
    }

    /**
     * Chosen over the int overload when called with a String. Failures are logged and never
     * propagate to the caller.
     */
    private void trackEvent(String eventName) {
        try {
            API.getInstance().eventTrack(mActivity, eventName);
        } catch (Exception e) {
            Log.e(TAG, "Error in trackEvent: " + e.getMessage(), e);
        }
    }

    private void tiktokEvent(String eventName) {
        try {

            // Every event is sent with an empty parameter map.
            API.getInstance().tiktokEventReport(mActivity, eventName, new HashMap<>());
        } catch (Exception e) {
            Log.e(TAG, "Error in trackEvent: " + e.getMessage(), e);
        }
    }

    private void report(String name){
        try{
            // Each report carries only its type name with an empty data map, and any exception is
            // only printed.
            HhFireBaseData bean = new HhFireBaseData();
            bean.setType(name);
            bean.setMap(new HashMap<String, Object>());
            API.getInstance().eventReport(mActivity, bean);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public String GetDeviceID() {
        // Uses the cynevel DeviceUtil, fully qualified because a different DeviceUtil is imported.
        // The value set by SetDeviceID plays no part.
        return com.cynevel.sdk.utils.DeviceUtil.getNewDeviceId(this);
    }

    public void Logout() {
        Log.i(TAG, "--Logout--");
        // The result arrives through pUserListener.onLogout, which notifies Unity only on success.
        UserProxy.getInstance().logout(mActivity);
    }

    public void Exit() {
        Log.i(TAG, "--Exit--");
        UserProxy.getInstance().exit(mActivity, null, new IExitListener() {
            @Override
            public void onExit(Map<String, String> params) {
                SGDebug.print_d("退出回调到游戏端");
                if (params != null) {
                    // Only an "isExit" value of "true", in any case, finishes the activity. Any
                    // other value, or a null map, hands the decision to Unity through
                    // OnShowExitDialog.
                    if ("true".equalsIgnoreCase(params.get("isExit"))) {
                        mActivity.finish();
                    } else {
                        ShowExitDialog();
                    }
                } else {
                    ShowExitDialog();
                }

            }
        });
    }

    /**
     * 播放广告视频
     *
     * @param placementId 广告场景占位id
     */
    public void ShowAd(String placementId) {
        try {
            Log.i(TAG, "ShowAd ");
            // Unity hears only about a verified reward, as OnAdSucess. An unverified reward or a
            // failure sends no message.
            AdsProxy.getInstance().showWithScene(mActivity, placementId, new ISGAdsCallback() {
                @Override
                public void onReward(boolean isVerify) {
                    Log.i(TAG, "ShowAd onReward");
                    if (isVerify) {
                        SendMsg2Unity("OnAdSucess");
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    //广告回调失败
                    Log.e(TAG, "--Ads onFail--" + "errorCode:" + code + "failInfo:" + message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开应用评价
     */
    public void OpenAComment(String packageName, String title, String message) {
        Log.i(TAG, "--OpenAComment--");
        try {
            // Any exception from the review flow is printed and swallowed.
            API.getInstance().lauchGoogleReview(mActivity, packageName, title, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享链接
     */
    public void FbShare(String link, String quote) {
        Log.i(TAG, "--FbShare--");
        try {
            // Any exception from sharing is printed and swallowed.
            API.getInstance().sharelink(mActivity, link, quote);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ShowPrivacyDialog(String showType) {
        // The activity launch is posted to the UI thread. Matching is case-sensitive, with 1 for
        // service terms and 2 for the privacy policy, and any other string does nothing.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (showType.equals("SERVICE_TERMS")) {
                    ProtocolNewActivity.actionStart(mActivity, 1);
                } else if (showType.equals("PRIVACY_POLICY")) {
                    ProtocolNewActivity.actionStart(mActivity, 2);
                }
            }
        });
    }

    public void ShowExitDialog() {
        // No dialog is built on the native side. Unity receives the message and is expected to
        // show its own.
        SendMsg2Unity(MSG_SHOW_EXIT_DIALOG);
    }

    public int[] GetNotchSupportInfo() {
        return ScreenUtils.GetWeightHigh(this);
    }

    /**
     * 预留暂时没有用
     **/
    public String GetSDKExt() {
        return "";
    }

    /**
     * SDK的版本
     */
    public String GetSDKVersionCode() {
        return "1.0.1";
    }

    /**
     * 网络状态，固定返回wifi
     */
    public String GetNetworkState() {
        return "wifi";
    }

    /**
     * 返回AppKey
     */
    public String GetAppKey() {
        // Uses the sgtool DeviceUtil, the same class GetChannel uses.
        return DeviceUtil.getAppKey(this);
    }

    public String GetCpuInfo() {
        return "";
    }

    public String GetDevicesInfo() {
        return "";
    }


    //用户中心
    public void ShowUserCenter() {
        UserProxy.getInstance().userMainDialog(this, null);
    }

    /**
     * 是否显示用户中心
     */
    public boolean IsShowUserCenter() {
        return true;
    }

    /**
     * 是否支持切换用户账户
     */
    public int IsSupportSwitchLogin() {
        // Reports switch-login support as the int 1 rather than a boolean.
        return 1;
    }

    /**
     * 是否绑定过手机
     */
    public boolean IsBindPhone() {
        Log.i(TAG, "--IsBindPhone--");
        // The answer comes straight from the SDK at call time and is not cached.
        return UserProxy.getInstance().isBindPhone();
    }

    /**
     * 是否绑定过账户
     */
    public boolean IsBindAccount() {
        Log.i(TAG, "--IsBindAccount--");
        return UserProxy.getInstance().isBindAccount();
    }

    /**
     * 绑定手机
     * 函数调用成功之后，game回调函数为：OnBindPhoneSucess
     *
     */
    public void BindPhone() {
        Log.i(TAG, "--BindPhone--");
        API.getInstance().showBindMobilePage(mActivity, new API.BindMobileListener() {
            @Override
            public void bindResult(boolean success, String msg) {
                // A failed bind is only logged, so Unity gets no message in that case.
                if (success) {
                    SendMsg2Unity("OnBindPhoneSucess");
                } else {
                    Log.e(TAG, "--BindPhone msg:" + msg);
                }
            }
        });
    }

    /**
     * 绑定帐号
     **/
    public void BindAccount() {
        Log.i(TAG, "--BindAccount--");
        API.getInstance().launchAccountPage(mActivity, true);
    }


    /**
     * 初始化回调对象
     *
     */
    public void InitUnityCallBackGameObject(String gameObjectName, String gameObjectCallbackFuncName) {
        // Later calls redirect all subsequent messages. Messages sent before the first call use
        // the empty initial fields.
        _gameObjectName = gameObjectName;
        _callBackName = gameObjectCallbackFuncName;
    }

    public void SetDeviceID(String deviceId) {
        // Stored only in _deviceId.
        _deviceId = deviceId;
    }

    @Override
    public void OnSupport(boolean b, IdSupplier idSupplier) {
        if (idSupplier == null) {
            return;
        }
        String oaid = idSupplier.getOAID();
        SGDebug.d("aoid:" + oaid);
        if (oaid.equals("00000000-0000-0000-0000-000000000000")) {
            com.cynevel.sdk.utils.DeviceUtil.setOAID("");
        } else {
            com.cynevel.sdk.utils.DeviceUtil.setOAID(oaid);
        }

    }

    public void GetProducts(String products) throws JSONException {
        // A null or empty product list returns without calling the SDK, so Unity receives no reply
        // at all.
        if (products != null && !products.isEmpty()) {
            UserProxy.getInstance().getProducts(mActivity, products, new IProductsListener() {
                @Override
                public void onProductsListInfo(String productsListInfo) {
                    // The info is appended after "::". For example, info "[...]" arrives as
                    // "OnGetProductsSuccess::[...]", so Unity must split on that separator.
                    SendMsg2Unity(MSG_GET_PRODUCTS_SUCCESS + "::" + productsListInfo);
                }
            });
        }
    }
}
