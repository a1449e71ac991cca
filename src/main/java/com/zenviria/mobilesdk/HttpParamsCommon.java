/*
 * Builds the parameter map that the SDK's HTTP requests share. It holds a Unix-seconds timestamp
 * with an MD5 signature of the app key followed by that timestamp, plus app, user, device and
 * attribution values. Every method writes into the one instance map. Keys added earlier through
 * addParam therefore survive a build unless a builder sets the same key. Each builder returns that
 * same map, and getParams reads it back later. replaceSignParams re-signs an already built map for
 * a new time and leaves every other key as it was.
 */
package com.zenviria.mobilesdk;

import android.text.TextUtils;

import com.zenviria.mobilesdk.base.CommonUtils;
import com.zenviria.mobilesdk.base.HhPhoneHelper;
import com.zenviria.mobilesdk.haiwai.AppsFlyerUtil;
import com.zenviria.mobilesdk.haiwai.FirebaseUtil;
import com.zenviria.mobilesdk.net.status.TwBaseInfo;
import com.zenviria.mobilesdk.net.status.TwUserInfo;
import com.zenviria.mobilesdk.net.utilss.MD5;
import com.zenviria.mobilesdk.utils.UtilCom;

import java.util.HashMap;
import java.util.Map;

public class HttpParamsCommon {
    /**
     * One map per instance, filled in place; builders and getParams all hand back this same
     * object.
     */
    Map<String, String> params = new HashMap<>();
    public HttpParamsCommon() {
    }

    public Map<String,String> createCommonParams() {

        // Milliseconds are cut to whole seconds, e.g. 1700000000123 becomes 1700000000, and the
        // sign is the MD5 of gAppKey with those digits appended.
        long time = System.currentTimeMillis() / 1000;

        String sign = MD5.getMD5String(TwBaseInfo.gAppKey + time);

        params.put("os", "android");
        params.put("appid", TwBaseInfo.gAppId);
        params.put("time", "" + time);
        params.put("sign", sign);
        params.put("lang", UtilCom.getSystemLang(UtilCom.getInfo().getActivity()));
        params.put("local_lang", UtilCom.getLocalSystemLang(UtilCom.getInfo().getActivity()));
        // A missing token is sent as an empty phpsessid, so the key is always present.
        if (TextUtils.isEmpty(TwUserInfo.getInstance().getToken())) {
            params.put("phpsessid", "");

        } else {
            params.put("phpsessid", TwUserInfo.getInstance().getToken());
        }
        // uid and userid carry the same value and are both skipped when the uid is empty, so a
        // value left from an earlier build on this instance would stay.
        if (!TextUtils.isEmpty(TwUserInfo.getInstance().getUid())) {
            params.put("uid", TwUserInfo.getInstance().getUid());
        }
        if (!TextUtils.isEmpty(TwUserInfo.getInstance().getUid())) {
            params.put("userid", TwUserInfo.getInstance().getUid());
        }
        params.put("model", UtilCom.getPhoneModel());
        // gid and oaid are normalised to "" when the identifier is empty or null.
        params.put("gid", TextUtils.isEmpty(UtilCom.getGaid()) ? "" : UtilCom.getGaid());
        params.put("oaid", TextUtils.isEmpty(UtilCom.getOaid()) ? "" : UtilCom.getOaid());
        params.put("uuid", UtilCom.getOnlyDevice());
        params.put("devicebrand", UtilCom.getPhoneMANUFACTURER());
        params.put("systemversion", UtilCom.getOSVersion());
        params.put("sdk_version_code", TwBaseInfo.gsdkVersion);

        // These three keys need a live Activity and are simply absent when there is none.
        if (UtilCom.getInfo() != null && UtilCom.getInfo().getActivity() != null) {
            params.put("packageName", UtilCom.getPackageName(UtilCom.getInfo().getActivity()));
            params.put("mnos", HhPhoneHelper.getNetWorkType(UtilCom.getInfo().getActivity()) + "");
            params.put("app_version_code", UtilCom.getVersionName(UtilCom.getInfo().getActivity()));
        }
        params.put("agent_id", CommonUtils.getAgentId());
        params.put("placeid", CommonUtils.getPlaceId());
        params.put("cplaceid", CommonUtils.getCorpsId());
        params.put("adid", "");
        params.put("track_appsflyer", AppsFlyerUtil.getInstance().getTrack_appsflyerId());

        // A caller can addParam("removeAppInstanceId", "1") before building to leave out
        // app_instance_id; the marker itself is always removed so it never goes out.
        if(!"1".equals(params.get("removeAppInstanceId")))
            params.put("app_instance_id", FirebaseUtil.getInstance().getAppInstanceId());
        params.remove("removeAppInstanceId");

        // Extra store data is sent only for the "onestore" build and only with an Activity
        // available.
        if ("onestore".equals(TwBaseInfo.gAppStore)) {
            if (UtilCom.getInfo() != null && UtilCom.getInfo().getActivity() != null) {
                params.put("onestore", CommonUtils.getOnestoreData(UtilCom.getInfo().getActivity()));
            }
        }
        return params;
    }

    /**
     * Same base fields as createCommonParams, with these differences: uid is put even when empty,
     * and no userid or onestore key is written. app_instance_id is always added, whatever
     * removeAppInstanceId says, and that marker is not removed here.
     */
    public Map<String,String> createRegistParams() {

        long time = System.currentTimeMillis() / 1000;

        String sign = MD5.getMD5String(TwBaseInfo.gAppKey + time);
        params.put("os", "android");
        params.put("appid", TwBaseInfo.gAppId);
        params.put("uuid", UtilCom.getOnlyDevice());
        params.put("time", "" + time);
        params.put("sign", sign);
        params.put("lang", UtilCom.getSystemLang(UtilCom.getInfo().getActivity()));
        params.put("local_lang", UtilCom.getLocalSystemLang(UtilCom.getInfo().getActivity()));
        if (TextUtils.isEmpty(TwUserInfo.getInstance().getToken())) {
            params.put("phpsessid", "");
        } else {
            params.put("phpsessid", TwUserInfo.getInstance().getToken());
        }

        params.put("uid", "" + TwUserInfo.getInstance().getUid());
        params.put("model", UtilCom.getPhoneModel());
        params.put("gid", TextUtils.isEmpty(UtilCom.getGaid()) ? "" : UtilCom.getGaid());
        params.put("oaid", TextUtils.isEmpty(UtilCom.getOaid()) ? "" : UtilCom.getOaid());
        params.put("devicebrand", UtilCom.getPhoneMANUFACTURER());
        params.put("systemversion", UtilCom.getOSVersion());
        if (UtilCom.getInfo() != null && UtilCom.getInfo().getActivity() != null) {
            params.put("app_version_code", UtilCom.getVersionName(UtilCom.getInfo().getActivity()));
            params.put("packageName", UtilCom.getPackageName(UtilCom.getInfo().getActivity()));
            params.put("mnos", HhPhoneHelper.getNetWorkType(UtilCom.getInfo().getActivity()) + "");
        }
        params.put("sdk_version_code", TwBaseInfo.gsdkVersion);
        params.put("agent_id", CommonUtils.getAgentId());
        params.put("placeid", CommonUtils.getPlaceId());
        params.put("cplaceid", CommonUtils.getCorpsId());
        params.put("adid", "");
        params.put("track_appsflyer", AppsFlyerUtil.getInstance().getTrack_appsflyerId());
        params.put("app_instance_id", FirebaseUtil.getInstance().getAppInstanceId());

        return params;
    }

    /**
     * Takes milliseconds and rewrites only time and sign. Call it after a builder has filled the
     * map, for example to re-sign the same request for a retry.
     */
    public Map<String,String> replaceSignParams(long currentTime) {
        long time = currentTime / 1000;
        String sign = MD5.getMD5String(TwBaseInfo.gAppKey + time);
        params.put("time", "" + time);
        params.put("sign", sign);
        return params;
    }
    public void addParam(String key, String value) {
        // Keys set here before a builder runs are overwritten if the builder uses the same name.
        if(params != null) {
            params.put(key,value);
        }
    }

    public Map<String,String> getParams() {
        return  params;
    }
}
