/*
 * Builds and sends signed POST requests for third-party login, activation events and device
 * activation. Each method fills an SGTreeMap with app, channel and device fields, signs it through
 * MD5Utils, and posts the map through VolleyRequest to a fixed endpoint. The caller's listener
 * receives the reply. getUrlLogin chooses the login endpoint from SGProxy flags.
 */
package com.cynevel.sdk.game.channel;

import android.content.Context;

import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.constants.Constants;
import com.cynevel.sdk.utils.DeviceUtil;
import com.cynevel.sdk.utils.SGDebug;
import com.cynevel.sdk.utils.json.KJSONObject;
import com.ixderia.sgsdkproject.sgtool.MD5Utils;
import com.ixderia.sgsdkproject.sgtool.SGTreeMap;
import com.ixderia.sgsdkproject.sgtool.net.IJsonObjectHttpListener;
import com.ixderia.sgsdkproject.sgtool.net.VolleyRequest;

import org.json.JSONObject;

/**
 * 登录网络请求
 */
public class LoginTask {
    public static final String TAG = "AndLOG";
    public static final String URL = "https://api.login-service.example";

    public static final String URL_LOGIN = URL + "/ThreeLogin/index";
    public static final String URL_LOGIN_QP = Constants.URL_ROOT_QP + "/api.php?s=ThreeLogin/index";
    public static final String URL_LOGIN_TEST = Constants.URL_ROOT_TEST + "/api.php?s=ThreeLogin/index";
    public static final String LOGIN_SING_KEY = "YOUR_LOGIN_SIGN_KEY";

    private static final String BUTTON_ACTIVATION = URL + "/activation";
    private static final String BUTTON_DEVICEACTIVATION = URL + "/deviceActivation";

    /**
     * The test server takes priority: if both flags are true, the test URL is returned. With
     * neither flag set, URL_LOGIN is used.
     */
    public static String getUrlLogin (){
        boolean isTestServer = SGProxy.getInstance().isTestServer();
        if (isTestServer) {
            return LoginTask.URL_LOGIN_TEST;
        }
        if (SGProxy.getInstance().isQP()) {
            return URL_LOGIN_QP;
        }
        return LoginTask.URL_LOGIN;
    }


    /**
     * The class holds no instance state, so a new object per request behaves the same as reusing
     * one.
     */
    public static LoginTask newInstance() {
        return new LoginTask();
    }

    public void doRequest(Context context, String loginType, String returnType, String token, KJSONObject extJSON, IJsonObjectHttpListener listener) {
        SGTreeMap map = new SGTreeMap();

        map.put("token", token);
        map.put("returntype", returnType);
        map.put("logintype", loginType);
        map.put("channel", DeviceUtil.getChannel(context));
        map.put("appkey", DeviceUtil.getAppKey(context));
        map.put("imei", DeviceUtil.getIMEI(context));
        // device_id and distinct_id carry the same device id, fetched twice.
        map.putString("device_id", DeviceUtil.getNewDeviceId(context));
        map.putString("distinct_id", DeviceUtil.getNewDeviceId(context));

        map.put("sdkLogin", "1");
        map.put("client_type", "1");
        map.put("client_ver", "1.4.0");

        // The signature covers only the fields put so far, using LOGIN_SING_KEY. ext, added after
        // it, is sent but is not part of the signed set.
        String sig = MD5Utils.getMD5WithKey(map, LoginTask.LOGIN_SING_KEY);
        map.put("sig", sig);
        if (extJSON != null) {
            map.put("ext", extJSON.toString());
        }

        // This JSON copy exists only for logging. Removing token from it leaves the posted map
        // unchanged.
        JSONObject jsonObject = new JSONObject(map);
        // keep the login token out of the log
        jsonObject.remove("token");
        SGDebug.i("loginUrl——>" + getUrlLogin());
        SGDebug.d("请求参数：" +  jsonObject.toString());
        // getUrlLogin is evaluated again here, so the logged URL and the request URL come from
        // separate reads of the SGProxy flags.
        VolleyRequest.sendPostJsonObjectRequest(context, LoginTask.getUrlLogin(), map, listener);
    }

    /**
     * Event variant: the signature comes from MD5Utils.getMD5String without the login key. ext is
     * added after signing, so it is not covered by sig.
     */
    public void doRequest(Context context, String eventID, String ext, IJsonObjectHttpListener listener) {
        SGTreeMap map = new SGTreeMap();

        map.putString("appkey", DeviceUtil.getAppKey(context));
        map.putString("channel", DeviceUtil.getChannel(context));
        map.putString("event_id", eventID);
        map.putString("device_id", DeviceUtil.getNewDeviceId(context));
        map.putString("distinct_id", DeviceUtil.getNewDeviceId(context));
        String sig = MD5Utils.getMD5String(map);
        map.putString("sig", sig);
        map.putString("ext", ext);

        JSONObject jsonObject = new JSONObject(map);
        SGDebug.d("请求参数：" +  jsonObject.toString());

        // The request is dispatched before the URL is logged, and its reply goes to the caller's
        // listener.
        VolleyRequest.sendPostJsonObjectRequest(context, LoginTask.BUTTON_ACTIVATION, map, listener);
        SGDebug.i("Url——>"+ LoginTask.BUTTON_ACTIVATION);
    }

    /**
     * Reports device identity and version fields for one sub_channel. Every field is added before
     * signing, so all of them are covered by sig, and nothing is added afterwards.
     */
    public void doRequestDeviceActivation(Context context, String sub_channel, IJsonObjectHttpListener listener) {
        SGTreeMap map = new SGTreeMap();

        map.putString("appkey", DeviceUtil.getAppKey(context));
        map.putString("channel", DeviceUtil.getChannel(context));
        map.putString("sub_channel",sub_channel);
        map.putString("platform",DeviceUtil.getOSType());
        map.putString("bundleid",context.getPackageName());
        map.putString("appver",DeviceUtil.getVersionName(context));
        map.putString("sdkver",DeviceUtil.getSdkVersion());
        map.putString("systemver", DeviceUtil.getOSVersion());
        map.putString("model",DeviceUtil.getModel());
        map.putString("imei",DeviceUtil.getIMEI(context));
        map.putString("oaid",DeviceUtil.getOAID(context));
        map.putString("androidid",DeviceUtil.getAndroidId(context));
        map.putString("mac", DeviceUtil.getMacAddress(context));
        map.putString("device_id", DeviceUtil.getNewDeviceId(context));
        map.putString("distinct_id", DeviceUtil.getNewDeviceId(context));

        String sig = MD5Utils.getMD5String(map);
        map.putString("sig", sig);

        JSONObject jsonObject = new JSONObject(map);
        SGDebug.i("初始激活上报Url——>"+BUTTON_DEVICEACTIVATION);
        SGDebug.d("DeviceActivation 请求参数：" +  jsonObject.toString());

        // Unlike the login request, the logged parameters here are the full map.
        VolleyRequest.sendPostJsonObjectRequest(context, LoginTask.BUTTON_DEVICEACTIVATION, map, listener);

    }

}
