// Stand-in for Play Billing 3.x ConsumeParams.
package com.android.billingclient.api;

public final class ConsumeParams {
    String purchaseToken;

    private ConsumeParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final ConsumeParams params = new ConsumeParams();

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Returns the builder's own object, unlike Play Billing, whose build creates a new
         * ConsumeParams.
         */
        public ConsumeParams build() {
            return params;
        }
    }
}
