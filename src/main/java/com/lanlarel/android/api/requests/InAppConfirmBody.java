/*
 * Sends sku as "store_pack_android_id" and pToken as "verify_token".
 */
package com.lanlarel.android.api.requests;

import com.google.gson.annotations.SerializedName;

public final class InAppConfirmBody extends BaseBody {
    @SerializedName("store_pack_android_id")
    private final String sku;

    @SerializedName("verify_token")
    private final String pToken;

    public final String getSku() {
        return this.sku;
    }

    public final String getPToken() {
        return this.pToken;
    }

    /**
     * No token is taken; null is passed to BaseBody for it.
     */
    public InAppConfirmBody(String sku, String pToken) {
        super(null, null, 3, null);
        this.sku = sku;
        this.pToken = pToken;
    }
}
