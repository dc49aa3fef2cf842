/*
 * Sends a subscription receipt as receipt_data_android. The body's own token comes from BaseBody's
 * default.
 */
package com.lanlarel.android.api.requests

import android.util.Base64
import com.google.gson.annotations.SerializedName

class SubscriptionConfirmBody private constructor(@SerializedName("receipt_data_android") val receiptData: String): BaseBody() {

    constructor(
        subscriptionId: String,
        token: String
    ) : this(
        Base64.encode("{\"subscription_id\":\"$subscriptionId\",\"token\":\"$token\"}".toByteArray(), Base64.NO_WRAP)
            .toString(Charsets.UTF_8)
    )
}
