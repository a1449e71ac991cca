// Stand-in for HMS In-App Purchases: a local store that answers unpaid (the pay screen is cancelled, nothing is owned) unless a test approves the next purchase; products come from the stand-in catalogue.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.android.billingclient.api.StandInCatalogue;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class Iap {
    private static final String EXTRA_DATA = "standin_hms_purchase_data";
    private static final String EXTRA_SIGNATURE = "standin_hms_purchase_signature";
    /** The store account: {purchase data, signature} of purchases not consumed yet. */
    private static final List<String[]> owned = new ArrayList<>();
    private static boolean approveNext;

    private Iap() {
    }

    /** Test hook: the next pay screen is paid instead of cancelled. */
    public static void approveNextPurchase() {
        approveNext = true;
    }

    public static IapClient getIapClient(Activity activity) {
        return new Store(activity.getPackageName());
    }

    private static final class Store implements IapClient {
        private final String packageName;

        Store(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public Task<IsEnvReadyResult> isEnvReady() {
            return Tasks.fromResult(new IsEnvReadyResult());
        }

        @Override
        public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
            String[] row = StandInCatalogue.row(req.getProductId());
            if (row == null) {
                return Tasks.fromException(new Exception("product not found: " + req.getProductId()));
            }
            synchronized (owned) {
                // Owned purchases live only in this process's memory and are gone after a restart,
                // unlike the HMS store, which keeps them on its servers.
                for (String[] p : owned) {
                    if (p[0].contains("\"productId\":\"" + req.getProductId() + "\"")) {
                        // HMS reports this as an IapApiException with status code
                        // ORDER_PRODUCT_OWNED. Here a plain Exception carries the code only in its
                        // message.
                        return Tasks.fromException(new Exception("product owned " + OrderStatusCode.ORDER_PRODUCT_OWNED));
                    }
                }
                Intent pay = new Intent("com.huawei.standin.PAY");
                if (approveNext) {
                    approveNext = false;
                    try {
                        JSONObject o = new JSONObject();
                        o.put("orderId", "HW" + UUID.randomUUID().toString().replace("-", ""));
                        o.put("packageName", packageName);
                        o.put("productId", req.getProductId());
                        o.put("productName", row[1]);
                        o.put("price", Long.parseLong(row[2]) / 10000);
                        o.put("currency", row[3]);
                        o.put("purchaseTime", System.currentTimeMillis());
                        o.put("purchaseState", 0);
                        o.put("purchaseToken", UUID.randomUUID().toString());
                        o.put("developerPayload", req.getDeveloperPayload());
                        String data = o.toString();
                        // This is a SHA-256 hash of the data, not an HMS signature, so checking it
                        // against the app's IAP public key fails.
                        String signature = Base64.encodeToString(MessageDigest.getInstance("SHA-256")
                                .digest(data.getBytes("UTF-8")), Base64.NO_WRAP);
                        owned.add(new String[]{data, signature});
                        pay.putExtra(EXTRA_DATA, data);
                        pay.putExtra(EXTRA_SIGNATURE, signature);
                    } catch (Exception e) {
                        return Tasks.fromException(e);
                    }
                }
                return Tasks.fromResult(new PurchaseIntentResult(new Status(0, pay)));
            }
        }

        @Override
        public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
            PurchaseResultInfo info = new PurchaseResultInfo();
            if (data != null && data.getStringExtra(EXTRA_DATA) != null) {
                info.setReturnCode(OrderStatusCode.ORDER_STATE_SUCCESS);
                info.setInAppPurchaseData(data.getStringExtra(EXTRA_DATA));
                info.setInAppDataSignature(data.getStringExtra(EXTRA_SIGNATURE));
            } else {
                info.setReturnCode(OrderStatusCode.ORDER_STATE_CANCEL);
                info.setErrMsg("cancelled");
            }
            return info;
        }

        @Override
        public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
            synchronized (owned) {
                for (int i = 0; i < owned.size(); i++) {
                    if (owned.get(i)[0].contains("\"purchaseToken\":\"" + req.getPurchaseToken() + "\"")) {
                        owned.remove(i);
                        return Tasks.fromResult(new ConsumeOwnedPurchaseResult());
                    }
                }
            }
            return Tasks.fromException(new Exception("purchase not owned"));
        }

        @Override
        public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
            OwnedPurchasesResult r = new OwnedPurchasesResult();
            List<String> data = new ArrayList<>();
            List<String> signatures = new ArrayList<>();
            synchronized (owned) {
                for (String[] p : owned) {
                    data.add(p[0]);
                    signatures.add(p[1]);
                }
            }
            r.setInAppPurchaseDataList(data);
            r.setInAppSignature(signatures);
            return Tasks.fromResult(r);
        }

        @Override
        public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
            List<ProductInfo> list = new ArrayList<>();
            for (String id : req.getProductIds()) {
                String[] row = StandInCatalogue.row(id);
                if (row != null) {
                    ProductInfo p = new ProductInfo();
                    p.setProductId(id);
                    p.setProductName(row[1]);
                    p.setMicrosPrice(Long.parseLong(row[2]));
                    p.setCurrency(row[3]);
                    p.setPrice(StandInCatalogue.formatPrice(p.getMicrosPrice(), row[3]));
                    list.add(p);
                }
            }
            ProductInfoResult r = new ProductInfoResult();
            r.setProductInfoList(list);
            return Tasks.fromResult(r);
        }
    }
}
