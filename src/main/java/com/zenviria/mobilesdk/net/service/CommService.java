/*
 * Sends one form request for the signed-in user and hands back the answer as a typed model. post
 * builds the parameters in a fixed order: first the common set from HttpParamsCommon, then uname
 * from the TwUserInfo singleton, then every entry of the map given at construction, each turned to
 * text. The answer is parsed only when its JSON code is 200, and the model then goes to onNext;
 * any other answer goes to onError with TwHttpRequestCenter.message(result). The gift methods
 * choose URL constants from BaseService. doGetGiftData first writes gift_id into the shared map,
 * so later posts of the same object carry it too.
 */
package com.zenviria.mobilesdk.net.service;

import android.content.Context;

import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.HttpParamsCommon;
import com.zenviria.mobilesdk.HttpRequestCallBack;
import com.zenviria.mobilesdk.TwHttpRequestCenter;
import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.net.status.TwUserInfo;
import com.zenviria.mobilesdk.net.utilss.json.JsonUtility;
import com.zenviria.mobilesdk.statistics.util.ToastUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * One request of the signed-in user: the common parameters, uname and the given ones; an answer
 * with code 200 is parsed whole into T for onNext, any other into onError(message), on the main thread.
 */
public abstract class CommService<T> extends BaseService {
    protected final Context mContext;
    private final Class<T> cls;
    private final boolean showLoading;
    /**
     * These extra parameters are sent with every post of this object. The map may be null, in
     * which case only the common set and uname are sent.
     */
    private final Map<String, ?> params;

    public CommService(Context context, Class<T> cls, Map<String, ?> params) {
        this(context, cls, false, params);
    }

    public CommService(Context context, Class<T> cls, boolean showLoading, Map<String, ?> params) {
        this.mContext = context;
        this.cls = cls;
        this.showLoading = showLoading;
        this.params = params;
    }

    protected abstract void onNext(T model);

    protected void onError(String msg) {
        // By default a failure shows a short toast. ToastUtils ignores a null mContext, so the
        // failure is then silent.
        ToastUtils.toastShow(mContext, msg);
    }

    public void postIssue(String url) {
        post(url);
    }

    protected void post(String url) {
        HttpParamsCommon common = new HttpParamsCommon();
        common.createCommonParams();
        // String.valueOf turns a missing user name into the text "null"; the parameter is still
        // sent.
        common.addParam("uname", String.valueOf(TwUserInfo.getInstance().getUserName()));
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // Values are sent as text, so an Integer 5 becomes "5" and a null value becomes
                // "null".
                common.addParam(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        if (showLoading) {
            // The dialog opens only when showLoading was set, and the three-argument constructor
            // passes false.
            HhControlCenter.getInstance().showDialog();
        }
        TwHttpRequestCenter.getInstance().doRequestCommon(common, url, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                T model = null;
                try {
                    // optInt gives 0 when code is absent or not numeric, so such an answer ends in
                    // onError. Text that is not JSON throws, is logged below, and also ends in
                    // onError.
                    if (new JSONObject(result).optInt("code") == 200) {
                        // The whole answer text is mapped onto cls, not just a data field. cast
                        // checks the Gson result against cls.
                        model = cls.cast(JsonUtility.createStrongObjectFromJSON(cls, result));
                    }
                } catch (Exception e) {
                    Log.e("answer of " + cls.getSimpleName() + " " + e.getMessage());
                }
                // model is non-null only when the code was 200 and mapping succeeded, and every
                // other path reports the failure exactly once.
                if (model != null) {
                    onNext(model);
                } else {
                    onError(TwHttpRequestCenter.message(result));
                }
            }
        });
    }

    /** The gift list, or with "do" = "recordlist" a page of the user's claimed gifts. */
    public void postGift() {
        post(GIFT_LIST_URL);
    }

    /** The user's claimed gifts with their codes. */
    public void dogetGiftRecord() {
        post(GIFT_RECORD_URL);
    }

    /** Claims the gift of this id for the user (gift_id added to the given parameters). */
    @SuppressWarnings("unchecked")
    public void doGetGiftData(String giftId) {
        ((Map<String, Object>) params).put("gift_id", giftId);
        // The map given at construction must be mutable and accept String values. With an
        // immutable map, put throws UnsupportedOperationException before anything is sent.
        post(GIFT_GET_URL);
    }
}
