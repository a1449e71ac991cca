/*
 * Gives the rest of the SDK one entry point, with most methods passing straight on to
 * HhControlCenter, TwHttpRequestCenter, PayService or wrappers around Firebase, AppsFlyer and
 * Google Play, using UtilCom's current activity as context. onApplictionCreate fills TwBaseInfo's
 * static fields, such as app id, app key, AppsFlyer dev key, Facebook id and check flags, and
 * getAppid and getGoogleResult read them later. They see real values only after it has run. The
 * remaining logic decides whether the VIP and bind-reminder dialogs appear, from server config and
 * counters kept in shared preferences. It also builds query strings for web pages from common
 * parameters plus saved role and device data.
 */
package com.zenviria.mobilesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenviria.mobilesdk.activity.HhVnCheckRegActivity;
import com.zenviria.mobilesdk.activity.LoginGooglePlay;
import com.zenviria.mobilesdk.billing.GooglePlay;
import com.zenviria.mobilesdk.dialog.HhBindTipsDialog;
import com.zenviria.mobilesdk.dialog.HhProtocoDialog;
import com.zenviria.mobilesdk.dialog.SwitchDialog;
import com.zenviria.mobilesdk.floatView.TwFloatView;
import com.zenviria.mobilesdk.funtap.FuntapApiControl;
import com.zenviria.mobilesdk.haiwai.AppsFlyerUtil;
import com.zenviria.mobilesdk.haiwai.FirebaseUtil;
import com.zenviria.mobilesdk.haiwai.GooglePlayUtil;
import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.net.model.HhPayParams;
import com.zenviria.mobilesdk.net.model.HhUserConfigData;
import com.zenviria.mobilesdk.net.model.InitData;
import com.zenviria.mobilesdk.net.model.LoginInfo;
import com.zenviria.mobilesdk.net.service.BaseService;
import com.zenviria.mobilesdk.net.service.PayService;
import com.zenviria.mobilesdk.net.status.TwBaseInfo;
import com.zenviria.mobilesdk.net.status.TwUserInfo;
import com.zenviria.mobilesdk.net.utilss.json.JsonUtility;
import com.zenviria.mobilesdk.net.utilss.reflection.ReflectionUtils;
import com.zenviria.mobilesdk.statistics.util.Util;
import com.zenviria.mobilesdk.thirdsdk.ThirdSdkApi;
import com.zenviria.mobilesdk.titok.TtokControl;
import com.zenviria.mobilesdk.titok.TtokeCheckUtil;
import com.zenviria.mobilesdk.utils.CrashHandler;
import com.zenviria.mobilesdk.utils.DateUtils;
import com.zenviria.mobilesdk.utils.ImageUtils;
import com.zenviria.mobilesdk.utils.SDKPayCode;
import com.zenviria.mobilesdk.utils.TwSPUtils;
import com.zenviria.mobilesdk.utils.UtilCom;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HhUtilCenter {
    //临时账号
    public static final String TANWAN_VISITOR_ACCOUNT = "tanwan_visitor_account";
    public static final String TANWAN_VISITOR_PASSWORD = "tanwan_visitor_password";
    //TANWAN的用户名
    public static final String TANWAN_ACCOUNT = "tanwan_account";
    public static final String TANWAN_PASSWORD = "tanwan_password";
    private static HhUtilCenter instance;
    public static final String HUAWEI_PAY_URL = BaseService.HUAWEI_PAY_URL;
    /**
     * Request codes passed with started activities, so the matching result callback can tell the
     * buy, login and sign-in flows apart.
     */
    public final static int REQ_CODE_BUY=10013;
    public final static int REQ_CODE_LOGIN=10014;
    public final static int REQUEST_SIGN_IN_LOGIN=10015;
    public final static int REQUEST_SIGN_IN_LOGIN_CODE=10016;
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static HhUtilCenter getInstance() {
        if (instance == null) {
            instance = new HhUtilCenter();
        }
        return instance;
    }

    public String getAppid(){
        return TwBaseInfo.gAppId;
    }

    public void uploadLog(String typeStr) {
        HhControlCenter.getInstance().uploadLog(typeStr);
    }

    public void showDialog() {
        HhControlCenter.getInstance().showDialog();
    }

    public void cancelDialog() {
        HhControlCenter.getInstance().cancelDialog();
    }

    public void showLoginSuccessTip() {
        HhControlCenter.getInstance().showLoginSuccessTip();
    }

    public void onAppsfTrackLoginEvent() {
        AppsFlyerUtil.getInstance().onTrackLoginEvent(UtilCom.getInfo().getActivity());
    }

    public void upAdjustInfo() {
        HhControlCenter.getInstance().upAdjustInfo(2);
    }

    /**
     * Writes through the application context stored by onApplictionCreate, while the getter below
     * reads through the current activity.
     */
    public static void setSharePreferences(String key, String value) {
        ImageUtils.setSharePreferences(HhControlCenter.getInstance().appContext, key, value);
    }

    public static String getStringKeyForValue(String key) {
        return ImageUtils.getStringKeyForValue(UtilCom.getInfo().getActivity(), key);
    }

    public void bindDialogUpdateUI() {
    }

    public void dismissBindDialog() {
    }

    public void bindGift() {
        HhControlCenter.getInstance().bindGift(UtilCom.getInfo().getActivity());
    }

    public void firebaseRegisterEvnet(HashMap hashMap) {
        FirebaseUtil.getInstance().registerEvnet(hashMap);
    }

    public List<LoginInfo> getLoginInfos() {
        return HhControlCenter.getInstance().getLoginInfos();
    }

    /**
     * The float view is created inside runOnUiThread because view work must happen on the main
     * thread. The activity is looked up again when the Runnable runs.
     */
    public void startFloatView() {
        UtilCom.getInfo().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwFloatView.getInstance().startFloatView(UtilCom.getInfo().getActivity());
            }
        });
    }

    public void startRealNameFloatView() {
        TwLoginControl.getInstance().startRealNameFloatView(UtilCom.getInfo().getActivity());

    }

    public void dismissSwitchDialog() {
        try {
            // Any exception while posting, such as a null current activity, is caught and ignored,
            // so the dismissal is best-effort.
            UtilCom.getInfo().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SwitchDialog.getInstance(UtilCom.getInfo().getActivity()).dismissDialog();
                }
            });
        } catch (Exception e) {

        }
    }

    public void removeFragment(String tag) {
        HhControlCenter.getInstance().removeFragment(UtilCom.getInfo().getActivity(), tag);
    }

    public void dismissChooseRechargeCenter() {
        HhControlCenter.getInstance().dismissChooseRechargeCenter(UtilCom.getInfo().getActivity());
    }

    public void getGoogleResult(String googleOrderId, String orderId , String googleGain, String reciept, HttpRequestCallBack httpRequestCallBack) throws Exception {
        // Sends the Google purchase data to the server together with the app id and key set in
        // onApplictionCreate. The outcome arrives through httpRequestCallBack.
        PayService.getInstance().getGoogleResult(TwBaseInfo.gAppId, TwBaseInfo.gAppKey, googleOrderId, orderId, googleGain, reciept, httpRequestCallBack);
    }

    public void firebasePurchaseEvent(JSONObject data) {
        FirebaseUtil.getInstance().purchaseEvent(data);
    }

    public void setLoginInfos(List<LoginInfo> infos) {
        HhControlCenter.getInstance().setLoginInfos(infos);
    }

    public void doThirdLogin(String source, String accessToken, HttpRequestCallBack httpRequestCallBack) {
        TwHttpRequestCenter.getInstance().doThirdLogin(source, accessToken, httpRequestCallBack);
    }

    public void setTwBaseCreateAccount(String email) {
        // Stores the account in a static TwBaseInfo field, so getTwBaseCreateAccount sees it from
        // any instance until it is overwritten.
        TwBaseInfo.createAccount = email;
    }

    public String getTwBaseCreateAccount() {
        return TwBaseInfo.createAccount;
    }

    public int getSDKPayCodeInternalError() {
        return SDKPayCode.SDK_INTERNAL_ERROR;
    }

    public int getSDKPayCodeDataFormatError() {
        return SDKPayCode.SDK_DATA_FORMAT_ERROR;
    }

    public String getSDKPayCodeInternalErrorTxt() {
        return SDKPayCode.SDK_INTERNAL_ERROR_TEXT;
    }

    public String getSDKPayCodeDataFormatErrorTxt() {
        return SDKPayCode.SDK_DATA_FORMAT_ERROR_TEXT;
    }

    public int getResultCodePaySuccess() {
        return -63;
    }

    public void sdkTrack(String eventName) {
        HhControlCenter.getInstance().sdkTrack(UtilCom.getInfo().getActivity(), eventName);
    }

    public void sdkTrackContent(String eventName, String value) {
        HhControlCenter.getInstance().sdkTrackContent(UtilCom.getInfo().getActivity(), eventName, value);
    }

    public Activity getUtilcomAct() {
        return UtilCom.getInfo().getActivity();
    }

    public boolean isPlayServicesUnavailable(Activity act) {
        // Every status other than SUCCESS counts as unavailable, including states the user could
        // resolve by updating Play services.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(act);
        return status != ConnectionResult.SUCCESS;
    }

    public void onApplictionCreate(Application act) {
        //判断是否可以获取到 facebook_app_id
        String fb_facebook_app_id=Util.getString( act,"facebook_app_id");
        // Facebook is initialised only when the facebook_app_id resource string is non-empty, so
        // builds without it skip the Facebook SDK.
        if (!TextUtils.isEmpty(fb_facebook_app_id)){
            FacebookSdk.setApplicationId(Util.getString( act,"facebook_app_id"));
            FacebookSdk.sdkInitialize(act);
        }
        // The application context is stored here, and setSharePreferences later depends on it.
        FirebaseUtil.getInstance().initFireBase(act);
        HhControlCenter.getInstance().setAppContext(act);
        TwBaseInfo.fb_senderid= Util.getString( act,"fb_senderid");
        TwBaseInfo.appsf_dev_key= Util.getString( act,"appsf_dev_key");
        TwBaseInfo.gsdkVersion ="v1.3.2";
        TwBaseInfo.facebook_app_id = Util.getString( act,"facebook_app_id");

        TwBaseInfo.agent_id=Util.getString( act,"agent_id");
        TwBaseInfo.site_id=Util.getString( act,"site_id");
        TwBaseInfo.base64hwpublickey= Util.getString( act,"base64hwpublickey");
        GooglePlayUtil.getInstance().getGAid();
        // The manifest metadata values are turned into Strings by appending "", so a null key is
        // stored as the text "null".
        TwBaseInfo.gAppId = Util.getIntFromMateData(act, "HAPPY_APP_ID")+"";
        TwBaseInfo.gAppKey =Util.getStringFromMateData(act, "HAPPY_APP_KEY")+"";
        //初始化头条广告
        if (TtokeCheckUtil.getInstance().hasTtok(act)){
            TtokControl.getInstance().init(act);
        }
        // Conversion and attribution results are ignored when they succeed. Only failures are
        // logged.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {

            }

            @Override
            public void onConversionDataFail(String error) {
                Log.d("onInstallConversionFailure s="+error);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onAttributionFailure(String error) {
                Log.d("onAttributionFailure s="+error);
            }
        };
        AppsFlyerLib.getInstance().setDebugLog(false);
        // The dev key passed to init was read from resources a few lines above. init comes before
        // start, as the AppsFlyer API expects.
        AppsFlyerLib.getInstance().init(TwBaseInfo.appsf_dev_key, conversionListener, act.getApplicationContext());
        AppsFlyerLib.getInstance().start(act);
        AppsFlyerUtil.getInstance().setTrack_appsflyerUid(act);

        TwBaseInfo.happyhour_check= Util.getString( act,"happyhour_check");
        TwBaseInfo.happyhour_vncheck= Util.getString( act,"happyhour_vncheck");
        TwBaseInfo.itapCheck = Util.getString( act,"itap_check");
        TwBaseInfo.happyhour_third_check = Util.getString( act,"happyhour_third_check");
          FuntapApiControl.getInstance().invokeInit(act,Util.getString( act,"facebook_app_id"));
        //第三方sdk的初始化
        ThirdSdkApi.getInstance().applicationMethodInit(act);

        CrashHandler.getInstance().init(act.getApplicationContext());

    }

    public void showGffqType(String orderId, HttpRequestCallBack httpRequestCallBack) {
        TwHttpRequestCenter.getInstance().selectGffqType(orderId,httpRequestCallBack);
    }

    public Object createStrongObjectFromJSON(Type type, String data) throws Exception {
        // The reflected type is resolved first and the JSON is then parsed into it. Parse errors
        // propagate to the caller through the declared Exception.
        return JsonUtility.createStrongObjectFromJSON (ReflectionUtils.discoverType (type), data);
    }

    public List<InitData.DataBean.ChannelDataBean> getGffqList() {
        // The channel list lives in a static TwBaseInfo field, so getGffqList and setGffqList
        // share it across the whole process.
        return TwBaseInfo.pChannlList;
    }

    public void setGffqList(List<InitData.DataBean.ChannelDataBean> channlList) {
        TwBaseInfo.pChannlList = channlList;
    }

    public void enterGffqCenter(Activity mCon, List<InitData.DataBean.ChannelDataBean> list, String orderId) {
        HhControlCenter.getInstance().enterChooseRechargeCenter(mCon,list,orderId);
    }
    public void googleInApp(Activity mCon, String orderId, HhPayParams hhPayParams){
        GooglePlay.getInstance().buyInApp(mCon,orderId,hhPayParams);
    }

    public String getCp_Data(HhPayParams hhPayParams){
        return TwHttpRequestCenter.getInstance().getCp_Data(hhPayParams);
    }
    public String getDevice_Data(HhPayParams hhPayParams){
        return TwHttpRequestCenter.getInstance().getDevice_Data(hhPayParams);
    }

    /**
     * Decides from the server config JSON in data whether to show the VIP dialog. When vip_sec_pop
     * is "1", the first such call returns true and records this in preferences. After that,
     * vip_pop_rule decides: "0" gives false, "1" gives true only on the first call ever, "2"
     * always gives true, "3" depends on DateUtils.isCommonday, and "4" depends on
     * DateUtils.isCommonWeek. A missing activity, a null config, an unknown rule or any exception
     * gives false.
     */
    public boolean vipValidate(String data) {
        Activity gContext=UtilCom.getInfo().getActivity();
        if (gContext==null)return false;
        try {

            HhUserConfigData config = (HhUserConfigData) JsonUtility.createStrongObjectFromJSON (ReflectionUtils.discoverType (HhUserConfigData.class), data);

            if (config!=null
                    &&config.getData()!=null){
                // The flag is read before any write below, so writing "1" affects only later
                // calls.
                boolean dialog_sec_show = "1".equals(ImageUtils.getStringKeyForValue(gContext,"vip_dialog_sec_show"));
                if ("1".equals(config.getData().getVip_sec_pop())&&!dialog_sec_show){
                    ImageUtils.setSharePreferences(gContext,"vip_dialog_sec_show","1");
                    return true;
                }else{
                    // A null vip_pop_rule makes this string switch throw NullPointerException,
                    // which the catch turns into false.
                    switch (config.getData().getVip_pop_rule()){
                        case "0":
                            return false;
                        case "1":
                            // The marker is read before it is written. The first call finds it
                            // empty and returns true, and every later call finds "1" and returns
                            // false.
                            String vipDialogCountShowTimes = ImageUtils.getStringKeyForValue(gContext, "vip_dialog_count1_time");
                            boolean firstShow = TextUtils.isEmpty(vipDialogCountShowTimes);
                            ImageUtils.setSharePreferences(UtilCom.getInfo().getActivity(),
                                    "vip_dialog_count1_time", "1");
                            return firstShow;
                        case "2":
                            return true;
                        case "3":
                            // The stored time is compared before it is overwritten with the
                            // current time, so the check uses the previous showing, not this one.
                            boolean notShownToday = !DateUtils.isCommonday("vip_dialog_time");
                            ImageUtils.setSharePreferences(UtilCom.getInfo().getActivity(),
                                    "vip_dialog_time", DateUtils.getTodayCurrentTime());
                            return notShownToday;
                        case "4":
                            return !DateUtils.isCommonWeek("vip_dialog_week_of_year");

                    }
                }
            }else{
                Log.dDebug("configData null");
            }

        } catch (Exception e) {

            Log.d("vipDeal "+e.getMessage());
            return false;
        }
        return false;
    }

    public void updateVipStatus(String data) {
        // A null value leaves the previously stored VIP status unchanged.
        if (data==null){
            return;
        }
        TwBaseInfo.done_vip=data;
    }

    /**
     * 显示超时绑定的通知的dialog
     */
    public void showBindNoticeDialog() {
        Activity gContext=UtilCom.getInfo().getActivity();
        // The stored visitor login counter is incremented and saved before any other check, so it
        // keeps growing even when no dialog is shown.
        int visitor_login_total_count = ImageUtils.getIntKeyForValue(gContext, "visitor_login_total_count");
        visitor_login_total_count++;
        ImageUtils.setSharePreferences(UtilCom.getInfo().getActivity(),
                "visitor_login_total_count", visitor_login_total_count);
        Log.d("showBindNoticeDialog: " + visitor_login_total_count);
        // When this returns true, the method stops after saving the counter and no list is
        // checked.
        if (DateUtils.isBindNoticeCommonday())return;
        InitData.DataBean data = InitData.getInstance().data;
        // The dialog shows when the new count equals any entry of game_enter_total. For example,
        // with [3, 10] it appears on the 3rd and 10th counted logins only, and the first match
        // ends the method.
        if (data!=null&&data.getGame_enter_total()!=null){
            List<Integer> game_enter_total = data.getGame_enter_total();
            for (int i = 0; i <game_enter_total.size() ; i++) {
                int gameEnterTotalI  = game_enter_total.get(i);
                if (visitor_login_total_count==gameEnterTotalI){
                    HhBindTipsDialog hhBindTipsDialog=new HhBindTipsDialog(UtilCom.getInfo().getActivity());
                    hhBindTipsDialog.show();
                    return;
                }
            }
        }

        // The weekly list is checked only when no total entry matched and DateUtils.isCommonWeek
        // returns true for this key. It is still compared against the all-time counter, not a
        // weekly one.
        if (DateUtils.isCommonWeek("bind_notice_dialog_week_of_year")){
            if (data!=null&&data.getGame_enter_week()!=null){
                List<Integer> game_enter_week = data.getGame_enter_week();
                for (int i = 0; i <game_enter_week.size() ; i++) {
                    int gameEnterTotalI  = game_enter_week.get(i);
                    if (visitor_login_total_count==gameEnterTotalI){
                        HhBindTipsDialog hhBindTipsDialog=new HhBindTipsDialog(UtilCom.getInfo().getActivity());
                        hhBindTipsDialog.show();
                        return;
                    }
                }
            }

        }
    }

    public String baseCommonUrl() {
        return BaseService.COMMON_URL;
    }

    /**
     * Appends the common request parameters, then cp_data and device_data, to url, each value
     * URL-encoded. A null or empty url returns "". With params a=1 and b=2, "page" becomes
     * "page?a=1&b=2&cp_data=...&device_data=...". "page?x=0" becomes
     * "page?x=0&a=1&b=2&cp_data=...&device_data=...".
     */
    public String zuhecanshu(String url) {
        // cp_data comes from the server and role saved in preferences. See getCpData.
        String gCpData = getCpData();
        String zuhecanshu = "";
        boolean hasSystemParam=false;
        // An existing "?" means the url already has a query, so the common params are joined with
        // "&" rather than starting a new query.
        if (!TextUtils.isEmpty(url)&&url.contains("?")){
            hasSystemParam=true;
        }
        // device_data is requested without pay params and appended as returned, without going
        // through Uri.encode like cp_data.
        String gDevice_Data = TwHttpRequestCenter.getInstance().getDevice_Data(null);
        if (!TextUtils.isEmpty(url)){
            String appendUrl =url;
            //获取基础的参数
            HttpParamsCommon common = new HttpParamsCommon();
            Map<String, String> params = common.createCommonParams();

            StringBuffer query=new StringBuffer();
            //解析这些参数
            if (params!=null){
                Iterator<?> keys = params.keySet().iterator();
                while (keys.hasNext()) {
                    Object key = keys.next();
                    if (key instanceof String){
                        String data = params.get(key);
                        // Empty values are skipped. Each kept pair is written with a leading "&",
                        // ready to be joined to the url.
                        if (!TextUtils.isEmpty(data)
                                &&params.get(key) instanceof String){
                            query.append("&"+key+"="+Uri.encode(params.get(key)));
                        }
                    }

                }
            }
            if (hasSystemParam){
                zuhecanshu=
                        appendUrl
                                +query.toString()
                                +"&cp_data="+Uri.encode(gCpData)
                                +"&device_data="+gDevice_Data+"";
            }else{
                // substring(1) drops the leading "&" so the query starts right after "?". This
                // requires at least one common param to have been appended.
                zuhecanshu=
                        appendUrl
                                +"?"+query.toString().substring(1)
                                +"&cp_data="+Uri.encode(gCpData)
                                +"&device_data="+gDevice_Data+"";
            }
        }

        return zuhecanshu;
    }

    public void showPrivateServiceDialog(Activity activity) {
        // The dialog shows only when init data has a privacy_policy_btn of "1" and the preference
        // show_private_service_dialog is not "1".
        if (InitData.getInstance().data!=null
            &&"1".equals(InitData.getInstance().data.getPrivacy_policy_btn())
            &&"1".equals(InitData.getInstance().data.getPrivacy_policy_btn())
            &&!"1".equals(ImageUtils.getStringKeyForValue(activity, "show_private_service_dialog"))){
            HhProtocoDialog.getInstance(activity).showDialog();
        }
    }

    public String getCpData(){
        // Each saved value defaults to "" when absent. For example, a stored serverId of 12
        // becomes "serverID":"12" because of the concatenation. On any failure the method returns
        // "".
        String gCpData = "";
        JSONObject d = new JSONObject();
        try {
            d.put("serverID", ""+TwSPUtils.get(UtilCom.getInfo().getActivity(),"serverId",""));
            d.put("serverName", TwSPUtils.get(UtilCom.getInfo().getActivity(),"serverName",""));
            d.put("roleID", TwSPUtils.get(UtilCom.getInfo().getActivity(),"roleId",""));
            d.put("roleName", TwSPUtils.get(UtilCom.getInfo().getActivity(),"roleName",""));
            gCpData=d.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return gCpData;
    }

    public void showRealNameDialog(Activity activity) {
        Intent intent = new Intent(activity, HhVnCheckRegActivity.class);
        activity.startActivity(intent);
    }

    public String getUuid() {
        return UtilCom.getOnlyDevice();
    }

    public void saveUserInfo(String userId, String userName) {
        // Saves the user id and name under the sdk_uid and sdk_uname preference keys, through the
        // current activity.
        ImageUtils.setSharePreferences(UtilCom.getInfo().getActivity(),
                "sdk_uid", userId);
        ImageUtils.setSharePreferences(UtilCom.getInfo().getActivity(),
                "sdk_uname", userName);
    }

    public void askNotificationPermission(Activity mCon) {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older
        // versions skip the request. The result comes back to the activity with request code 15.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(mCon, android.Manifest.permission.POST_NOTIFICATIONS) !=
                    PackageManager.PERMISSION_GRANTED) {
                // Directly ask for the permission
                ActivityCompat.requestPermissions(mCon,new String[]{android.Manifest.permission.POST_NOTIFICATIONS},15);
            }
        }
    }
    public void checkCurrentToken() {
        // The token is requested only when LoginGooglePlay.googleserviceFlag is set. The request
        // is asynchronous, and the listener runs when Firebase completes it.
        if (LoginGooglePlay.googleserviceFlag){
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                Log.dDebug("Fetching FCM registration token failed" + task.getException());
                                return;
                            }
                            // Without a logged-in uid the token is dropped. It is tracked as
                            // fcm_register_token only after a successful fetch while a user is
                            // present.
                            if (TextUtils.isEmpty(TwUserInfo.getInstance().getUid())) return;
                            // Get new FCM registration token
                            String token = task.getResult();

                            HashMap fariableMap=new HashMap();
                            fariableMap.put("fcm_token",token);
                            HhControlCenter.getInstance().sdkTrack(UtilCom.getInfo().getActivity(),"fcm_register_token",fariableMap);
                            Log.dDebug("Refreshed token current:"+ token);
                        }
                    });
        }
    }
}
