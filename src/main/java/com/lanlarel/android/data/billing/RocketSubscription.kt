/*
 * A billing item for a subscription, adding active and promo flags and a period that has no
 * default.
 */
package com.lanlarel.android.data.billing

import androidx.annotation.StringRes
import com.google.gson.annotations.SerializedName
import com.lanlarel.android.R

class RocketSubscription(
    @SerializedName("is_active") val isActive: Boolean = false,
    @SerializedName("is_promo") val isPromo: Boolean = false,
    @SerializedName("period") val period: SubscribePeriod
) : BillingItem() {

    /**
     * Each period is matched to its JSON string and carries a string resource used as its display
     * name.
     */
    enum class SubscribePeriod(@StringRes val periodName: Int) {
        @SerializedName("week") Week(R.string.billing_period_week),
        @SerializedName("month") Month(R.string.billing_period_month),
        @SerializedName("six_months") SixMonths(R.string.billing_period_six_months),
        @SerializedName("forever") Forever(R.string.billing_period_forever)
    }
}
