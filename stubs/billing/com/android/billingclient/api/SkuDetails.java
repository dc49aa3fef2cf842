// Stand-in for Play Billing 3.x SkuDetails: one product of the stand-in store.
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    private final String type;
    private final long priceAmountMicros;
    private final String price;
    private final String subscriptionPeriod;

    SkuDetails(String sku, String type, long priceAmountMicros, String price, String subscriptionPeriod) {
        this.sku = sku;
        this.type = type;
        this.priceAmountMicros = priceAmountMicros;
        this.price = price;
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPrice() {
        return price;
    }

    /** ISO-8601 period for subscriptions, empty for in-app products. */
    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }
}
