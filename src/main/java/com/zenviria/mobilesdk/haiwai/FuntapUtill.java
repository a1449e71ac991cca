/*
 * Sends a third-party credential to the SDK server through HhUtilCenter.doThirdLogin and routes
 * the answer to one of three outcomes: a bind result, a finished login, or a failure path. The
 * mode is read from TwBaseInfo.createAccount when the request starts. Every answer in bind mode
 * resets that flag to "1", so a bind covers one attempt only. GooglePlayUtil and HuaweiApiControl
 * call thirdLogin and thirdLoginCancelled with their own source names and login types.
 */
package com.zenviria.mobilesdk.haiwai;

import android.app.Activity;
import android.text.TextUtils;

import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.HhUtilCenter;
import com.zenviria.mobilesdk.HttpRequestCallBack;
import com.zenviria.mobilesdk.TwHttpRequestCenter;
import com.zenviria.mobilesdk.TwLoginControl;
import com.zenviria.mobilesdk.net.status.TwBaseInfo;
import com.zenviria.mobilesdk.statistics.util.ToastUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Login to the SDK server with a third-party credential (Funtap, Facebook, Google, Huawei). With
 * TwBaseInfo.createAccount "0" the credential is bound to the current account instead and the
 * result goes to HhCallBack.onBindResult.
 */
public class FuntapUtill {
    private static FuntapUtill instance;

    public static FuntapUtill getInstance() {
        if (instance == null) {
            instance = new FuntapUtill();
        }
        return instance;
    }

    public void funtapThirdLogin(Activity activity, String data) {
        // "6" is the login type stored for this source. No fallback Runnable is passed, so a
        // refused credential reopens the login dialog.
        thirdLogin(activity, "funtap", data, "6", null);
    }

    /**
     * loginType is kept as "tanwan_type" for the next automatic login. onFail runs instead of
     * reopening the login dialog when the server refuses the credential.
     */
    public void thirdLogin(final Activity activity, final String source, String token, final String loginType, final Runnable onFail) {
        // The mode is captured before the request, so a change of createAccount while the request
        // is in flight does not change where the answer goes.
        final boolean bind = "0".equals(TwBaseInfo.createAccount);
        HhUtilCenter.getInstance().doThirdLogin(source, token, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String content) {
                JSONObject data = TwHttpRequestCenter.okData(content);
                String message = TwHttpRequestCenter.message(content);
                // A server message is shown only when the answer carries no data; an accepted
                // answer shows nothing.
                if (data == null && !TextUtils.isEmpty(message)) {
                    ToastUtils.toastShow(activity, message);
                }
                if (bind) {
                    TwBaseInfo.createAccount = "1";
                    // "0" reports a failed bind. On success the server's type is reported, or
                    // loginType when the answer has none.
                    HhCallBack.getInstance().onBindResult(data == null ? "0" : data.optString("type", loginType));
                } else if (data == null) {
                    if (onFail != null) {
                        onFail.run();
                    } else {
                        API.getInstance().showTwChooseLoginDialog(activity);
                    }
                } else {
                    API.getInstance().setLoginType(activity, loginType);
                    TwLoginControl.getInstance().loginSuccess(activity, data.optString("uid"), data.optString("uname"),
                            data.optString("pwd"), data.optString("sessionid"), data.optString("type"), data.optString("upgrade"));
                    // The login dialog fragment is removed after loginSuccess. A reg of "1" marks
                    // a new account, which is also reported to Firebase as a sign-up with source
                    // as the method.
                    HhUtilCenter.getInstance().removeFragment("hhLoginDialog");
                    if ("1".equals(data.optString("reg"))) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("registration_method", source);
                        map.put("uid", data.optString("uid"));
                        FirebaseUtil.getInstance().registerEvnet(map);
                    }
                }
            }
        });
    }

    /** A third-party sign-in that did not end with a credential: back to the login dialog, or "not bound". */
    public void thirdLoginCancelled(Activity activity) {
        // This is the same bind-mode check and reset as in thirdLogin, so a cancelled bind still
        // gets one onBindResult("0").
        if ("0".equals(TwBaseInfo.createAccount)) {
            TwBaseInfo.createAccount = "1";
            HhCallBack.getInstance().onBindResult("0");
        } else {
            API.getInstance().showTwChooseLoginDialog(activity);
        }
    }
}
