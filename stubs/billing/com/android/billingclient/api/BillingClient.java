// Stand-in for Play Billing 3.x BillingClient: a local store that answers unpaid unless a test marks a product paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The store is process-wide, as the device's store is. A purchase flow ends as cancelled by the
 * user unless a test has called {@link #testMarkPaid(String)} for that product; listeners are
 * called on the main thread.
 */
public final class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    /** Every product of the stand-in store costs this much. */
    private static final long PRICE_MICROS = 990_000L;
    private static final String SUBSCRIPTION_PERIOD = "P1M";

    private static final Object STORE = new Object();
    /** Purchases a test has paid for, by sku, waiting for the next purchase flow of that sku. */
    private static final Map<String, Purchase> paid = new HashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static int orders;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: pays for one purchase of the product. The next purchase flow for this sku
     * delivers the returned purchase (its token and order id are fixed here) and the store then
     * owns it until it is consumed.
     */
    public static Purchase testMarkPaid(String sku) {
        synchronized (STORE) {
            orders++;
            Purchase purchase = new Purchase(sku, UUID.randomUUID().toString(),
                    String.format(Locale.ROOT, "GPA.0000-0000-0000-%05d", orders));
            paid.put(sku, purchase);
            return purchase;
        }
    }

    /** For tests only: marks an owned purchase acknowledged, as a backend acknowledging it would. */
    public static void testAcknowledge(String purchaseToken) {
        synchronized (STORE) {
            Purchase purchase = findOwned(purchaseToken);
            if (purchase != null) purchase.acknowledged = true;
        }
    }

    /** For tests only: forgets every paid and owned purchase. */
    public static void testReset() {
        synchronized (STORE) {
            paid.clear();
            owned.clear();
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) return new Purchase.PurchasesResult(BillingResponseCode.SERVICE_DISCONNECTED, null);
        List<Purchase> list = new ArrayList<>();
        synchronized (STORE) {
            for (Purchase purchase : owned) {
                if (purchase.skuType.equals(skuType)) list.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(BillingResponseCode.OK, list);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!ready) {
            main.post(() -> responseListener.onSkuDetailsResponse(
                    new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null));
            return;
        }
        List<SkuDetails> list = new ArrayList<>();
        String period = SkuType.SUBS.equals(params.skuType) ? SUBSCRIPTION_PERIOD : "";
        String price = String.format(Locale.ROOT, "%d,%02d USD",
                PRICE_MICROS / 1_000_000L, PRICE_MICROS / 10_000L % 100);
        for (String sku : params.skus) {
            list.add(new SkuDetails(sku, params.skuType, PRICE_MICROS, price, period));
        }
        main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), list));
    }

    /**
     * Opens no screen: the flow ends at once. Unless a test paid for the product it ends as
     * cancelled with no purchase; an owned product cannot be bought again before it is consumed.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        SkuDetails details = params.skuDetails;
        Purchase purchase;
        synchronized (STORE) {
            for (Purchase p : owned) {
                if (p.getSku().equals(details.getSku())) {
                    return new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED);
                }
            }
            purchase = paid.remove(details.getSku());
            if (purchase != null) {
                purchase.skuType = details.getType();
                owned.add(purchase);
            }
        }
        if (purchase == null) {
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        } else {
            List<Purchase> list = new ArrayList<>();
            list.add(purchase);
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), list));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        int code;
        if (!ready) {
            code = BillingResponseCode.SERVICE_DISCONNECTED;
        } else {
            synchronized (STORE) {
                Purchase purchase = findOwned(params.purchaseToken);
                code = purchase != null && owned.remove(purchase)
                        ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
            }
        }
        main.post(() -> responseListener.onConsumeResponse(new BillingResult(code), params.purchaseToken));
    }

    private static Purchase findOwned(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) return purchase;
        }
        return null;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        /** The stand-in store never leaves a purchase pending, so this changes nothing. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
