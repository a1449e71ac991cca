/*
 * Bridges HMS services to the SDK: OAID lookup, Huawei ID sign-in, and in-app purchases through
 * one IapClient that client() creates on first use. Sign-in and purchase both leave the app
 * through an activity result and come back through invokeOnActivityResult, which tells them apart
 * by request code. A purchase runs invokeQueryIsReady, then the store's purchase screen, then
 * invokeOnActivityResult, then check. check posts the signed purchase data to HUAWEI_PAY_URL and
 * consumes the purchase only after the server accepts it. payResult is the single exit to the
 * game: it marks the order as ended and calls onPayResult.
 */
package com.zenviria.mobilesdk.huawei;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.HhUtilCenter;
import com.zenviria.mobilesdk.HttpParamsCommon;
import com.zenviria.mobilesdk.HttpRequestCallBack;
import com.zenviria.mobilesdk.TwHttpRequestCenter;
import com.zenviria.mobilesdk.haiwai.FuntapUtill;
import com.zenviria.mobilesdk.haiwai.HhCallBack;
import com.zenviria.mobilesdk.log.Log;

import org.json.JSONObject;

import java.util.List;

/**
 * Huawei store builds (HMS): OAID, Huawei ID sign-in and Huawei in-app purchases. A paid purchase
 * is checked by the SDK server and consumed once the server accepted it.
 */
public class HuaweiApiControl {
    private static HuaweiApiControl instance;
    /** A switch asks for the Huawei ID again instead of taking the signed-in one. */
    public static boolean isSwitchAccount;
    private IapClient iapClient;
    /**
     * Holds the order id of the last purchase started. check falls back to it when the purchase
     * data has no developerPayload.
     */
    private String payOrderId = "";

    public static HuaweiApiControl getInstance() {
        if (instance == null) {
            instance = new HuaweiApiControl();
        }
        return instance;
    }

    public void invokeInit(Activity activity) {
        iapClient = Iap.getIapClient(activity);
    }

    /**
     * This lets the IAP calls work even when invokeInit was not called first.
     */
    private IapClient client(Activity activity) {
        if (iapClient == null) {
            invokeInit(activity);
        }
        return iapClient;
    }

    /** Runs on a worker thread; answers on the main thread. */
    public void invokeOaidMethod(Activity activity, final OaidCallback callback) {
        Runnable answer;
        try {
            // Both the id and any failure are wrapped in a Runnable, so callback runs on the main
            // looper either way. getId and isLimitAdTrackingEnabled are read there, not on the
            // worker thread.
            final AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(activity);
            answer = new Runnable() {
                @Override
                public void run() {
                    callback.onSuccuss(info.getId(), info.isLimitAdTrackingEnabled());
                }
            };
        } catch (final Exception e) {
            answer = new Runnable() {
                @Override
                public void run() {
                    callback.onFail(e.getMessage());
                }
            };
        }
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** Huawei ID sign-in; the answer comes back through API.twOnActivityResult. */
    public void invokeSignInCode(Activity activity) {
        API.CTRL_TYPE = API.CTRL_HUAWEILOGIN;
        // An authorization code is requested, and invokeOnActivityResult sends that code to the
        // server as the "huawei" credential.
        AccountAuthParams params = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setAuthorizationCode().createParams();
        AccountAuthService service = AccountAuthManager.getService(activity, params);
        if (isSwitchAccount) {
            // Signing out first makes the sign-in screen ask for an account instead of reusing the
            // signed-in one. The flag is reset, so only one sign-in is forced.
            service.signOut();
            isSwitchAccount = false;
        }
        activity.startActivityForResult(service.getSignInIntent(), API.CODE_HUAWEI_SIGIN);
    }

    public void invokeOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == API.CODE_HUAWEI_SIGIN) {
            Task<AuthAccount> task = AccountAuthManager.parseAuthResultFromIntent(data);
            // Any failure, including the user backing out, is handled as a cancel.
            if (task.isSuccessful()) {
                FuntapUtill.getInstance().thirdLogin(activity, "huawei", task.getResult().getAuthorizationCode(), "5", null);
            } else {
                FuntapUtill.getInstance().thirdLoginCancelled(activity);
            }
        } else if (requestCode == HhUtilCenter.REQ_CODE_BUY) {
            PurchaseResultInfo info = client(activity).parsePurchaseResultInfoFromIntent(data);
            // Only a successful order reaches the server check, and it does so with report true. A
            // user cancel gives -61 with an empty message, and every other return code gives the
            // internal pay error.
            if (info.getReturnCode() == OrderStatusCode.ORDER_STATE_SUCCESS) {
                check(activity, info.getInAppPurchaseData(), info.getInAppDataSignature(), true);
            } else if (info.getReturnCode() == OrderStatusCode.ORDER_STATE_CANCEL) {
                payResult(-61, "");
            } else {
                payError();
            }
        }
    }

    /** Buys productId for the SDK order orderId (sent as the developer payload). */
    public void invokeQueryIsReady(final Activity activity, final String productId, final String orderId) {
        // payOrderId is stored before any async step, so check can find the order even when the
        // purchase data lacks a developer payload.
        payOrderId = orderId;
        // One failure listener serves both the environment check and the purchase intent, so
        // either failure ends the order with the internal pay error.
        final OnFailureListener failed = new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("huawei pay " + e.getMessage());
                payError();
            }
        };
        client(activity).isEnvReady().addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult ready) {
                PurchaseIntentReq req = new PurchaseIntentReq();
                req.setProductId(productId);
                req.setPriceType(0);
                req.setDeveloperPayload(orderId);
                client(activity).createPurchaseIntent(req).addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                    @Override
                    public void onSuccess(PurchaseIntentResult result) {
                        // Opens the store's purchase screen; its answer comes back to
                        // invokeOnActivityResult with REQ_CODE_BUY.
                        result.getStatus().startResolutionForResult(activity, HhUtilCenter.REQ_CODE_BUY);
                    }
                }).addOnFailureListener(failed);
            }
        }).addOnFailureListener(failed);
    }

    /** Checks again and consumes the purchases the store still owns. */
    public void invokeQueryPurchases(final Activity activity, String continuationToken) {
        // Finishes purchases that were paid but never consumed. report is false for them, so
        // nothing is sent to the game.
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(0);
        req.setContinuationToken(continuationToken);
        client(activity).obtainOwnedPurchases(req).addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                List<String> data = result.getInAppPurchaseDataList();
                // The signature list is read at the same index as the data list, so entry i of one
                // is paired with entry i of the other.
                for (int i = 0; data != null && i < data.size(); i++) {
                    check(activity, data.get(i), result.getInAppSignature().get(i), false);
                }
                // A non-empty continuation token means there are more pages. Each page is fetched
                // by a recursive call with that token.
                if (result.getContinuationToken() != null && !result.getContinuationToken().isEmpty()) {
                    invokeQueryPurchases(activity, result.getContinuationToken());
                }
            }
        });
    }

    public void queryProductDetailsAsync(Activity activity, List<String> productIds, final IapApiCallback<ProductInfoResult> callback) {
        ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(0);
        req.setProductIds(productIds);
        // The product info result or the exception is passed straight to callback.
        client(activity).obtainProductInfo(req).addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                callback.onSuccess(result);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                callback.onFail(e);
            }
        });
    }

    /** Server check of a paid purchase; consumed once the server accepts it. */
    private void check(final Activity activity, String purchaseData, String signature, final boolean report) {
        // report separates a purchase the user just made from a recovered one. Only with report
        // true does the game hear about format errors, rejections or success.
        final String token;
        String orderId;
        try {
            JSONObject data = new JSONObject(purchaseData);
            token = data.optString("purchaseToken");
            // A payload in the purchase data wins over payOrderId, e.g. a payload "A1" is sent
            // even when payOrderId holds a later order.
            orderId = data.optString("developerPayload", payOrderId);
        } catch (Exception e) {
            if (report) {
                payResult(HhUtilCenter.getInstance().getSDKPayCodeDataFormatError(), HhUtilCenter.getInstance().getSDKPayCodeDataFormatErrorTxt());
            }
            return;
        }
        HttpParamsCommon params = new HttpParamsCommon();
        params.createCommonParams();
        params.addParam("orderID", orderId);
        params.addParam("purchase_data", purchaseData);
        params.addParam("signature", signature);
        TwHttpRequestCenter.getInstance().doRequestCommon(params, HhUtilCenter.HUAWEI_PAY_URL, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String content) {
                // The server has accepted the purchase when okData finds data in the answer.
                // Otherwise the purchase stays unconsumed, and invokeQueryPurchases can send it
                // again later.
                boolean accepted = TwHttpRequestCenter.okData(content) != null;
                if (accepted) {
                    ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
                    req.setPurchaseToken(token);
                    // The consume result is not awaited; success is reported right after the
                    // request is made.
                    client(activity).consumeOwnedPurchase(req);
                    if (report) {
                        // The recharge dialog is closed before the game is told of success.
                        HhUtilCenter.getInstance().dismissChooseRechargeCenter();
                        payResult(HhUtilCenter.getInstance().getResultCodePaySuccess(), "");
                    }
                } else if (report) {
                    payError();
                }
            }
        });
    }

    private void payError() {
        payResult(HhUtilCenter.getInstance().getSDKPayCodeInternalError(), HhUtilCenter.getInstance().getSDKPayCodeInternalErrorTxt());
    }

    private void payResult(int code, String msg) {
        // GETORDER_END is set on every outcome, including when no listener is registered.
        API.GETORDER_STATU = API.GETORDER_END;
        if (HhCallBack.getInstance().getCallBackListener() != null) {
            HhCallBack.getInstance().getCallBackListener().onPayResult(code, msg);
        }
    }
}
