/*
 * Turns each SDK call into a parameter set with common() and posts it through send(). send()
 * routes every outcome to one done() step. A sign error makes send() re-sign the same parameter
 * set with signErrorParams and post it once more with retry off, so a request chain posts at most
 * twice. Parameters are read at call time from static state in TwBaseInfo and TwUserInfo. The only
 * state kept on the instance is the bind-email pair, so doBindEmailCode must run before
 * doBindEmail. okData and message parse the answers for the callbacks here and for callers.
 */
package com.zenviria.mobilesdk;

import android.app.Activity;

import com.zenviria.mobilesdk.dialog.VipNoticeDialog;
import com.zenviria.mobilesdk.haiwai.HhCallBack;
import com.zenviria.mobilesdk.hhlistener.HhVipFormSubmitListener;
import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.net.http.CommomCallBack;
import com.zenviria.mobilesdk.net.http.TwHttpRequest;
import com.zenviria.mobilesdk.net.http.TwHttpUtils;
import com.zenviria.mobilesdk.net.model.HhPayParams;
import com.zenviria.mobilesdk.net.service.BaseService;
import com.zenviria.mobilesdk.net.status.TwBaseInfo;
import com.zenviria.mobilesdk.net.status.TwUserInfo;
import com.zenviria.mobilesdk.utils.UtilCom;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * The SDK's named server requests. Each one sends the signed common parameters plus its own,
 * re-signs once with the server's time after a sign error; a request with a callback closes the
 * loading dialog and hands the raw answer to the callback on the main thread ("" when the request failed).
 */
public class TwHttpRequestCenter {
    /**
     * Created lazily by getInstance on first use.
     */
    private static TwHttpRequestCenter instance;

    public static TwHttpRequestCenter getInstance() {
        if (instance == null) {
            instance = new TwHttpRequestCenter();
        }
        return instance;
    }

    /** The answer's data object when its code is 200, else null. */
    public static JSONObject okData(String result) {
        try {
            // Any text that is not JSON throws and gives null, including the "" passed after a
            // failed request.
            JSONObject json = new JSONObject(result);
            if (json.optInt("code") == 200) {
                Object data = json.opt("data");
                // "data" may arrive as an object or as a JSON string, which is parsed again; a
                // missing "data" on code 200 gives an empty object. Example:
                // {"code":200,"data":"{\"a\":1}"} gives {"a":1}, {"code":200} gives {}, and
                // {"code":500} gives null, so non-null means code 200.
                return data instanceof JSONObject ? (JSONObject) data : new JSONObject(json.optString("data", "{}"));
            }
        } catch (Exception e) {
            Log.d("answer " + e.getMessage());
        }
        return null;
    }

    public static String message(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // Prefers "message", then "msg", and gives "" when neither key exists or the text is
            // not JSON.
            return json.optString("message", json.optString("msg"));
        } catch (Exception e) {
            return "";
        }
    }

    static HttpParamsCommon common(String... keyValues) {
        HttpParamsCommon params = new HttpParamsCommon();
        params.createCommonParams();
        // Pairs are read two at a time, so an odd trailing key is dropped: ("a","1","b") adds only
        // a=1. A null value is sent as "", so the key is still present.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.addParam(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return params;
    }

    public void doRequestCommon(HttpParamsCommon params, String url, HttpRequestCallBack callBack) {
        // A caller-built parameter set gets the same single sign-error retry as the named
        // requests.
        send(url, params, callBack, true);
    }

    private void send(final String url, final HttpParamsCommon params, final HttpRequestCallBack callBack, final boolean retry) {
        TwHttpUtils.getInstance().post().url(url).addMapParams(params.getParams()).build().execute(new CommomCallBack() {
            @Override
            public void onSucceed(String result, String msg, TwHttpRequest request) {
                done(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e("request " + url + " failed " + code + " " + msg);
                done("");
            }

            @Override
            public void onSignError(long serverCurrentTime) {
                // Only the first post has retry set; the resend passes false, so a second sign
                // error ends with "" instead of looping.
                if (retry) {
                    // The parameter set is changed in place, so the resend carries the new
                    // signature.
                    signErrorParams(params);
                    send(url, params, callBack, false);
                } else {
                    done("");
                }
            }

            private void done(String result) {
                // Without a callback nothing runs here, not even cancelDialog.
                if (callBack != null) {
                    HhControlCenter.getInstance().cancelDialog();
                    callBack.httpRequestCallBackListener(result);
                }
            }
        });
    }

    /** Re-signs with the server's clock learned from the last sign error. */
    public void signErrorParams(HttpParamsCommon params) {
        // A zero offset means no server time was learned, and the signature is left as it was.
        // With an offset of 5000 the new signing time is the local clock plus 5000 ms.
        if (TwHttpUtils.serverTimeOffset != 0) {
            params.replaceSignParams(System.currentTimeMillis() + TwHttpUtils.serverTimeOffset);
        }
    }

    public void doLogin(String account, String pwd, HttpRequestCallBack callBack) {
        send(BaseService.LOGIN_URL, common("uname", account, "pwd", pwd), callBack, true);
    }

    public void doFastreg(String type, HttpRequestCallBack callBack) {
        // The only request here built from createRegistParams instead of common().
        HttpParamsCommon params = new HttpParamsCommon();
        params.createRegistParams();
        params.addParam("type", type);
        send(BaseService.FAST_REG_URL, params, callBack, true);
    }

    public void doThirdLogin(String source, String accessToken, HttpRequestCallBack callBack) {
        // create_account is read from the static TwBaseInfo.createAccount at call time.
        send(BaseService.THIRD_LOGIN_URL, common("source", source, "access_token", accessToken,
                "create_account", TwBaseInfo.createAccount), callBack, true);
    }

    public void doRegister(String account, String pwd, HttpRequestCallBack callBack) {
        send(BaseService.REGISTER_URL, common("uname", account, "pwd", pwd), callBack, true);
    }

    public void doForgetPwd(String account, HttpRequestCallBack callBack) {
        send(BaseService.FORGET_PWD_URL, common("uname", account), callBack, true);
    }

    public void doVnCheckRealname(String name, String phone, String email, String cardNo, String pwd, String sex,
                                  String cardPlace, String birthday, String birthPlace, String cardDate,
                                  HttpRequestCallBack callBack) {
        send(BaseService.VN_REALNAME_URL, common("name", name, "phone", phone, "email", email, "card_no", cardNo,
                "pwd", pwd, "sex", sex, "card_place", cardPlace, "birthday", birthday, "birth_place", birthPlace,
                "card_date", cardDate), callBack, true);
    }

    /** A customer-service request: the given parameters as they are. */
    public void doHelp(HttpParamsCommon params, String url, HttpRequestCallBack callBack) {
        send(url, params, callBack, true);
    }

    public void doGetOrderId(HhPayParams p, HttpRequestCallBack callBack) {
        // Every getter value passes through common(), so a null one is sent as "". cp_data and
        // device_data are JSON strings built below; device_data is sent here without the URL
        // encoding that getDevice_Data adds.
        send(BaseService.ORDER_URL, common("productid", p.getProductId(), "cp_order_id", p.getCpOrderId(),
                "cp_product_id", p.getCpProdcutId(), "price", p.getPrice(), "currency", TwBaseInfo.priceCurrencyCode,
                "serverid", p.getServerId(), "servername", p.getServerName(), "roleid", p.getRoleId(),
                "rolename", p.getRoleName(), "rolelevel", p.getRoleLevel(), "uname", p.getUserName(),
                "gameid", p.getGameId(), "plat", p.getPlat(), "ext1", p.getExt1(), "ext2", p.getExt2(),
                "ext3", p.getExt3(), "cp_data", getCp_Data(p), "device_data", deviceData()), callBack, true);
    }

    public void selectGffqType(String orderId, HttpRequestCallBack callBack) {
        send(BaseService.PAY_CHANNEL_URL, common("orderID", orderId), callBack, true);
    }

    /** Web-pay result after the browser: status "1" is paid (-63), anything else cancelled (-61). */
    public void queryOrderStatus(String orderId) {
        send(BaseService.ORDER_STATUS_URL, common("orderID", orderId), new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                // A failed request passes "", which gives null here and leads to the cancelled
                // branch with an empty message.
                JSONObject data = okData(result);
                HhCallBack.HhCallBackListener listener = HhCallBack.getInstance().getCallBackListener();
                // With no registered listener the result is dropped.
                if (listener == null) {
                    return;
                }
                // optString turns a numeric 1 into "1" as well, so either form counts as paid.
                if (data != null && "1".equals(data.optString("status"))) {
                    listener.onPayResult(-63, "success");
                } else {
                    listener.onPayResult(-61, message(result));
                }
            }
        }, true);
    }

    /**
     * VIP status and pop-up rule: sets TwBaseInfo.done_vip, then tells the listener whether the
     * rule lets the VIP guide show now. Without a listener (game_enter) the rule shows the VIP
     * notice on the current activity.
     */
    public void requestUserVipInfo(final API.HhVipListener listener) {
        send(BaseService.VIP_INFO_URL, common("uname", TwUserInfo.getInstance().getUserName()), new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                JSONObject data = okData(result);
                // A failed or non-200 answer leaves done_vip unchanged and never calls the
                // listener.
                if (data == null) {
                    return;
                }
                HhUtilCenter.getInstance().updateVipStatus(data.optString("done_vip", null));
                // vipValidate is given the whole answer text, not the data object.
                boolean show = HhUtilCenter.getInstance().vipValidate(result);
                if (listener != null) {
                    listener.showGuideDialog(show);
                } else if (show) {
                    // The notice opens on whatever activity UtilCom.getInfo() holds when the
                    // answer arrives.
                    VipNoticeDialog.getInstance(UtilCom.getInfo().getActivity()).showDialog();
                }
            }
        }, true);
    }

    /** Fills TwBaseInfo.mobile from the user's info. */
    public void requestUserInfo(Activity activity) {
        send(BaseService.USER_INFO_URL, common("uname", TwUserInfo.getInstance().getUserName()), new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                JSONObject data = okData(result);
                // On failure mobile keeps its old value; a missing "mobile" key sets it to "".
                if (data != null) {
                    TwBaseInfo.mobile = data.optString("mobile");
                }
            }
        }, true);
    }

    public void doChangePsdPwd(String account, String oldPwd, String newPwd, HttpRequestCallBack callBack) {
        send(BaseService.CHANGE_PWD_URL, common("uname", account, "pwd", oldPwd, "newpwd", newPwd), callBack, true);
    }

    /** Account and address of the last bind-email code, which doBindEmail binds. */
    private String bindAccount;
    private String bindEmail;

    public void doBindEmailCode(String account, String email, HttpRequestCallBack callBack) {
        // Stored before sending, so even a failed code request replaces the pair that doBindEmail
        // will send.
        bindAccount = account;
        bindEmail = email;
        send(BaseService.BIND_EMAIL_CODE_URL, common("uname", account, "mail", email), callBack, true);
    }

    public void doBindEmail(String code, HttpRequestCallBack callBack) {
        // Before any doBindEmailCode call both fields are null, and common() sends them as "".
        send(BaseService.BIND_EMAIL_URL, common("uname", bindAccount, "mail", bindEmail, "code", code), callBack, true);
    }

    public void doUnbindEmail(String account, String email, String code, HttpRequestCallBack callBack) {
        send(BaseService.UNBIND_EMAIL_URL, common("uname", account, "mail", email, "code", code), callBack, true);
    }

    public void doBindMobileCode(String phone, HttpRequestCallBack callBack) {
        // The user name is read from TwUserInfo at call time, not passed in.
        send(BaseService.BIND_PHONE_CODE_URL, common("uname", TwUserInfo.getInstance().getUserName(), "phone", phone), callBack, true);
    }

    public void doBindMobile(String phone, String code, HttpRequestCallBack callBack) {
        send(BaseService.BIND_PHONE_URL, common("uname", TwUserInfo.getInstance().getUserName(), "phone", phone, "code", code),
                callBack, true);
    }

    public void submitVipFormData(Activity activity, String name, String phone, final HhVipFormSubmitListener listener) {
        send(BaseService.VIP_FORM_URL, common("name", name, "phone", phone), new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                // The listener is called without a null check, so callers must pass one. Success
                // means code 200, and the message comes from "message" or "msg".
                listener.onSubmitResult(okData(result) != null, message(result));
            }
        }, true);
    }

    public String getCp_Data(HhPayParams p) {
        try {
            JSONObject d = new JSONObject();
            // Concatenating with "" sends the server id as a string whatever type getServerId
            // returns.
            d.put("serverID", "" + p.getServerId());
            d.put("serverName", p.getServerName());
            d.put("roleID", p.getRoleId());
            d.put("roleName", p.getRoleName());
            return d.toString();
        } catch (Exception e) {
            // Any JSON error makes the whole cp_data "".
            return "";
        }
    }

    /** Device description for URLs: URL-encoded JSON of uuid, ad ids, model, brand, OS. */
    public String getDevice_Data(HhPayParams p) {
        try {
            // URL-encoded with UTF-8 so the JSON can go into a query string; "" when encoding
            // fails.
            return URLEncoder.encode(deviceData(), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String deviceData() {
        try {
            JSONObject d = new JSONObject();
            // Values are read from UtilCom at each call; org.json's put drops a key whose value is
            // null instead of failing.
            d.put("uuid", UtilCom.getOnlyDevice());
            d.put("gid", UtilCom.getGaid());
            d.put("oaid", UtilCom.getOaid());
            d.put("model", UtilCom.getPhoneModel());
            d.put("devicebrand", UtilCom.getPhoneMANUFACTURER());
            d.put("systemversion", UtilCom.getOSVersion());
            return d.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
