/*
 * Describes the promotion products returned for the current user: two lists of rocket
 * subscriptions and one of coin packs, each mapped from its own JSON key.
 */
package com.lanlarel.android.api.responses

import com.google.gson.annotations.SerializedName
import com.lanlarel.android.data.billing.CoinPack
import com.lanlarel.android.data.billing.RocketSubscription

data class MyPromotionResponse(
    @SerializedName("rocket_boost_subscriptions")
    val rocketsSubscriptions: List<RocketSubscription> = emptyList(),
    @SerializedName("rocket_boost_fixed_unlims")
    val rocketsFixedUnlims: List<RocketSubscription> = emptyList(),
    @SerializedName("coin_pack_list") val coinPacks: List<CoinPack> = emptyList()
): BaseResponse()
