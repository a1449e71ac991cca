// Stand-in for Google Play Billing's BillingClient: a local store that answers unpaid (every purchase is cancelled, nothing is owned) unless a test approves the next purchase; products come from the stand-in catalogue.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    /** The store account: purchases paid and not consumed yet. */
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean approveNext;

    /** Test hook: the next billing flow is paid instead of cancelled. */
    public static void approveNextPurchase() {
        approveNext = true;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This build checks neither that a listener was set nor that enablePendingPurchases was
         * called, whereas the library's builder throws IllegalArgumentException when either is
         * missing.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener l) {
        // Setup always succeeds here and onBillingServiceDisconnected is never called, unlike the
        // real client, which binds to the Play Store service and can fail or disconnect.
        main.post(() -> {
            ready = true;
            l.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener l) {
        final List<ProductDetails> found = new ArrayList<>();
        if (ready) {
            for (QueryProductDetailsParams.Product p : params.getProductList()) {
                ProductDetails d = StandInCatalogue.find(p.getProductId(), p.getProductType());
                if (d != null) {
                    found.add(d);
                }
            }
        }
        final BillingResult r = ready ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        main.post(() -> l.onProductDetailsResponse(r, found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        ProductDetails details = params.getProductDetails();
        final List<Purchase> paid = new ArrayList<>();
        int code;
        synchronized (owned) {
            if (findOwned(details.getProductId()) != null) {
                code = BillingResponseCode.ITEM_ALREADY_OWNED;
            } else if (!approveNext) {
                code = BillingResponseCode.USER_CANCELED;
            } else {
                approveNext = false;
                Purchase p = Purchase.paid(context.getPackageName(), details.getProductId(),
                        "GPA.standin-" + UUID.randomUUID(), UUID.randomUUID().toString(), params.getObfuscatedAccountId());
                owned.add(p);
                paid.add(p);
                code = BillingResponseCode.OK;
            }
        }
        final BillingResult r = result(code, "");
        main.post(() -> listener.onPurchasesUpdated(r, paid.isEmpty() ? null : paid));
        return result(code == BillingResponseCode.ITEM_ALREADY_OWNED ? code : BillingResponseCode.OK, "");
    }

    private static Purchase findOwned(String productId) {
        for (Purchase p : owned) {
            if (p.getProducts().contains(productId)) {
                return p;
            }
        }
        return null;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener l) {
        final List<Purchase> list = new ArrayList<>();
        if (ProductType.INAPP.equals(params.getProductType())) {
            synchronized (owned) {
                list.addAll(owned);
            }
        }
        final BillingResult r = ready ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        main.post(() -> l.onQueryPurchasesResponse(r, ready ? list : Collections.<Purchase>emptyList()));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener l) {
        // Consumes even when the client is not connected, whereas the real client answers
        // SERVICE_DISCONNECTED in that case.
        boolean removed = false;
        synchronized (owned) {
            for (int i = 0; i < owned.size() && !removed; i++) {
                if (owned.get(i).getPurchaseToken().equals(params.getPurchaseToken())) {
                    owned.remove(i);
                    removed = true;
                }
            }
        }
        final BillingResult r = result(removed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, "");
        main.post(() -> l.onConsumeResponse(r, params.getPurchaseToken()));
    }
}
