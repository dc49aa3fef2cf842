/*
 * A billing item that adds a coin count, zero by default.
 */
package com.lanlarel.android.data.billing

import com.google.gson.annotations.SerializedName

class CoinPack(@SerializedName("coin") val coin: Int = 0) : BillingItem()
