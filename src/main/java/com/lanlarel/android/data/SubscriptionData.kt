/*
 * Pairs a subscription id with its token, read from JSON by Gson.
 */
package com.lanlarel.android.data

import com.google.gson.annotations.SerializedName

data class SubscriptionData(
    @SerializedName("subscription_id") val subsId: String,
    @SerializedName("token") val token: String
)
