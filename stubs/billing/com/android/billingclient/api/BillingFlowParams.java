// Stand-in for Play Billing 3.x BillingFlowParams.
package com.android.billingclient.api;

public final class BillingFlowParams {
    SkuDetails skuDetails;

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        /**
         * Hands back the builder's own object, unlike Play Billing, whose build makes a new one.
         */
        public BillingFlowParams build() {
            return params;
        }
    }
}
