/*
 * Runs Google Play one-time purchases for the SDK and reports the install referrer once. One
 * shared object owns a single BillingClient, and connect reuses or starts its connection before
 * running a success or failure step; queryProducts, buyInApp and consumeAsyncInApp all build on
 * it. buyInApp looks up the product, records the SDK order and launches the store's flow, and the
 * store answers through onPurchasesUpdated, which hands each paid purchase to check. check asks
 * the server about the purchase; only on acceptance does it consume it and log a purchase event,
 * and results reach the registered pay callback through payResult. Nothing reaches the store until
 * initGoogle has built the client, and onDestroy drops it.
 */
package com.zenviria.mobilesdk.billing;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.HhUtilCenter;
import com.zenviria.mobilesdk.HttpRequestCallBack;
import com.zenviria.mobilesdk.TwHttpRequestCenter;
import com.zenviria.mobilesdk.activity.LoginGooglePlay;
import com.zenviria.mobilesdk.haiwai.HhCallBack;
import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.net.model.HhPayParams;
import com.zenviria.mobilesdk.utils.ImageUtils;
import com.zenviria.mobilesdk.utils.UtilCom;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Google Play in-app purchases. A paid purchase is checked by the SDK server and consumed only
 * once the server accepted it; a purchase the server has not accepted yet stays owned and is
 * checked again by consumeAsyncInApp.
 */
public class GooglePlay implements PurchasesUpdatedListener {
    private static GooglePlay instance;
    /**
     * Null until initGoogle builds it with the services flag set, and null again after onDestroy;
     * every store call either checks for null or goes through connect, which fails at once without
     * it.
     */
    private BillingClient billingClient;
    private Activity activity;
    /** The SDK order of the purchase in progress. */
    private String payOrderId = "";
    /** Purchase tokens whose server check is running. */
    private final Set<String> checking = new HashSet<>();
    /**
     * Product details by product id, filled by every queryProducts answer. purchaseEvent reads
     * price and currency from here, so a product not queried in this process is logged without
     * them.
     */
    private final Map<String, ProductDetails> details = new HashMap<>();

    public static GooglePlay getInstance() {
        if (instance == null) {
            instance = new GooglePlay();
        }
        return instance;
    }

    /**
     * Always remembers the activity, but builds the client only once and only when
     * LoginGooglePlay.googleserviceFlag is set. The client reports purchases to this object's
     * onPurchasesUpdated and starts connecting at once with no follow-up steps.
     */
    public void initGoogle(Activity activity) {
        this.activity = activity;
        if (!LoginGooglePlay.googleserviceFlag || billingClient != null) {
            return;
        }
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        connect(null, null);
    }

    /**
     * Runs ready when the client is already connected. Otherwise it connects first and runs ready
     * on an OK setup or failed on any other code. With no client it runs failed at once, and
     * either step may be null.
     */
    private void connect(final Runnable ready, final Runnable failed) {
        if (billingClient == null) {
            if (failed != null) {
                failed.run();
            }
            return;
        }
        if (billingClient.isReady()) {
            if (ready != null) {
                ready.run();
            }
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d("billing setup " + billingResult.getResponseCode());
                Runnable next = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ? ready : failed;
                if (next != null) {
                    next.run();
                }
            }

            // Only logged: no reconnect is started here, so the next connect call sees isReady
            // false and connects again.
            @Override
            public void onBillingServiceDisconnected() {
                Log.d("billing disconnected");
            }
        });
    }

    /**
     * Asks the store for details of the given products, building the client first when it is
     * missing and an activity is given. Answers are cached in details before listener gets them;
     * when there is still no client or setup fails, listener gets SERVICE_UNAVAILABLE with an
     * empty list instead.
     */
    void queryProducts(Activity activity, final List<QueryProductDetailsParams.Product> list, final ProductDetailsResponseListener listener) {
        if (billingClient == null && activity != null) {
            initGoogle(activity);
        }
        connect(new Runnable() {
            @Override
            public void run() {
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(list).build();
                billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        if (list != null) {
                            for (ProductDetails d : list) {
                                details.put(d.getProductId(), d);
                            }
                        }
                        listener.onProductDetailsResponse(billingResult, list);
                    }
                });
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(BillingResult.newBuilder()
                        .setResponseCode(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE).build(), Collections.<ProductDetails>emptyList());
            }
        });
    }

    /**
     * Buys params.getProductId() for the SDK order orderId, which goes to the store as the
     * obfuscated account id and comes back with the purchase.
     */
    public void buyInApp(final Activity activity, final String orderId, final HhPayParams params) {
        this.activity = activity;
        // Kept for check, which falls back to it when a purchase carries no account identifiers.
        this.payOrderId = orderId;
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(params.getProductId())
                .setProductType(BillingClient.ProductType.INAPP).build());
        queryProducts(activity, products, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                // No details means the store does not know the product id or could not be reached;
                // the payer gets an internal error and no flow starts.
                if (list == null || list.isEmpty()) {
                    Log.e("google product not found: " + params.getProductId());
                    payResult(HhUtilCenter.getInstance().getSDKPayCodeInternalError(), HhUtilCenter.getInstance().getSDKPayCodeInternalErrorTxt());
                    return;
                }
                List<BillingFlowParams.ProductDetailsParams> flow = new ArrayList<>();
                // Only the first details entry is bought, matching the single product that was
                // queried.
                flow.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(list.get(0)).build());
                BillingResult r = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(flow).setObfuscatedAccountId(orderId).build());
                // OK only means the flow opened; the purchase outcome comes later through
                // onPurchasesUpdated.
                if (r.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.e("launchBillingFlow " + r.getResponseCode());
                    // An owned, unconsumed copy blocks buying the same product again, so the owned
                    // purchases are checked and consumed again; this attempt still ends with an
                    // internal error.
                    if (r.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        consumeAsyncInApp();
                    }
                    payResult(HhUtilCenter.getInstance().getSDKPayCodeInternalError(), HhUtilCenter.getInstance().getSDKPayCodeInternalErrorTxt());
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        Log.d("onPurchasesUpdated " + code);
        // A paid purchase goes to the server with report set, so the pay callback hears the
        // outcome. Pending purchases are skipped here, and an OK answer with a null list reports
        // nothing.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    check(purchase, true);
                }
            }
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A cancel is reported as code -61 with an empty message; every other code becomes an
            // internal error.
            payResult(-61, "");
        } else {
            payResult(HhUtilCenter.getInstance().getSDKPayCodeInternalError(), HhUtilCenter.getInstance().getSDKPayCodeInternalErrorTxt());
        }
    }

    /** Server check of a paid purchase; consumed once the server accepts it. */
    private void check(final Purchase purchase, final boolean report) {
        final String token = purchase.getPurchaseToken();
        // A token already being checked is skipped, so a purchase that arrives both from
        // onPurchasesUpdated and from consumeAsyncInApp is sent to the server only once at a time.
        // Every change to the set happens under a lock on the set itself.
        synchronized (checking) {
            if (!checking.add(token)) {
                return;
            }
        }
        final String orderId = purchase.getAccountIdentifiers() != null
                ? purchase.getAccountIdentifiers().getObfuscatedAccountId() : payOrderId;
        try {
            HhUtilCenter.getInstance().getGoogleResult(purchase.getOrderId(), orderId, purchase.getSignature(),
                    purchase.getOriginalJson(), new HttpRequestCallBack() {
                        @Override
                        public void httpRequestCallBackListener(String content) {
                            synchronized (checking) {
                                // The token is released first, so a rejected purchase can be
                                // checked again by a later consumeAsyncInApp.
                                checking.remove(token);
                            }
                            // Accepted means TwHttpRequestCenter.okData found data in the answer.
                            // Only then is the purchase consumed and the event logged, so a
                            // rejected one stays owned.
                            boolean accepted = TwHttpRequestCenter.okData(content) != null;
                            if (accepted) {
                                consume(purchase);
                                purchaseEvent(purchase, orderId);
                                // Re-checks pass report false, so the pay callback never hears
                                // about them.
                                if (report) {
                                    HhUtilCenter.getInstance().dismissChooseRechargeCenter();
                                    payResult(HhUtilCenter.getInstance().getResultCodePaySuccess(), "");
                                }
                            } else if (report) {
                                payResult(HhUtilCenter.getInstance().getSDKPayCodeInternalError(), HhUtilCenter.getInstance().getSDKPayCodeInternalErrorTxt());
                            }
                        }
                    });
        } catch (Exception e) {
            // A throw while sending also frees the token and, when reporting, gives a data-format
            // error.
            synchronized (checking) {
                checking.remove(token);
            }
            if (report) {
                payResult(HhUtilCenter.getInstance().getSDKPayCodeDataFormatError(), HhUtilCenter.getInstance().getSDKPayCodeDataFormatErrorTxt());
            }
        }
    }

    private void purchaseEvent(Purchase purchase, String orderId) {
        try {
            // Only the first product of the purchase is logged.
            String productId = purchase.getProducts().get(0);
            JSONObject data = new JSONObject();
            data.put("transaction_id", orderId);
            data.put("item_id", productId);
            ProductDetails d = details.get(productId);
            if (d != null && d.getOneTimePurchaseOfferDetails() != null) {
                data.put("currency", d.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                // Converts micros to units: 4990000 micros gives a value of 4.99.
                data.put("value", d.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000d);
            }
            HhUtilCenter.getInstance().firebasePurchaseEvent(data);
        } catch (Exception e) {
            Log.e("purchase event " + e.getMessage());
        }
    }

    /**
     * Consumes the purchase so the product can be bought again. The result is only logged, so a
     * failed consume leaves the purchase owned, and a later consumeAsyncInApp sends it to the
     * server again.
     */
    private void consume(Purchase purchase) {
        if (billingClient == null) {
            return;
        }
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        Log.d("consume " + purchaseToken + " " + billingResult.getResponseCode());
                    }
                });
    }

    private void payResult(int code, String msg) {
        // Marks the order status as ended before the callback, whether or not a listener is
        // registered.
        API.GETORDER_STATU = API.GETORDER_END;
        if (HhCallBack.getInstance().getCallBackListener() != null) {
            HhCallBack.getInstance().getCallBackListener().onPayResult(code, msg);
        }
    }

    /** Checks again and consumes the purchases the store still owns. */
    public void consumeAsyncInApp() {
        // Does nothing until initGoogle has built a client; a failed setup is ignored because no
        // failure step is given.
        if (billingClient == null) {
            return;
        }
        connect(new Runnable() {
            @Override
            public void run() {
                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                                for (Purchase purchase : purchases) {
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        check(purchase, false);
                                    }
                                }
                            }
                        });
            }
        }, null);
    }

    /** Reports the store's install referrer once per install. */
    public void installReferrerConnect() {
        // Prefers the activity last given to initGoogle or buyInApp, else the SDK's stored
        // context.
        final android.content.Context context = activity != null ? activity : UtilCom.getContext();
        // A stored referrer means it was already reported, so the store is not asked again.
        if (context == null || !TextUtils.isEmpty(ImageUtils.getStringKeyForValue(context, "install_referrer"))) {
            return;
        }
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        String referrer = client.getInstallReferrer().getInstallReferrer();
                        // The referrer is saved before it is sent, and that saved value is what
                        // stops later calls.
                        ImageUtils.setSharePreferences(context, "install_referrer", referrer);
                        HhUtilCenter.getInstance().sdkTrackContent("install_referrer", referrer);
                    } catch (Exception e) {
                        Log.e("install referrer " + e.getMessage());
                    }
                }
                // The connection is closed on every response. A non-OK answer stores nothing, so
                // the next call tries again.
                client.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    /**
     * Ends the connection and drops the client, so a later initGoogle builds a new one.
     */
    public void onDestroy(Activity activity) {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }
}
