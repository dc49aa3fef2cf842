/*
 * Holds the store fields shared by coin packs and rocket subscriptions, with JSON keys given by
 * SerializedName and Kotlin defaults for each value.
 */
package com.lanlarel.android.data.billing

import androidx.annotation.StringRes
import com.google.gson.annotations.SerializedName
import com.lanlarel.android.R

abstract class BillingItem(
    @SerializedName("store_pack_android_id") val storeId: String = "",
    @SerializedName("discount") val discount: Int = 0,
    @SerializedName("highlighted") val isHighlighted: Boolean = false,
    @SerializedName("best_value") val isBest: Boolean = false,
    @SerializedName("icon_style") val iconSize: Size = Size.Small
) {

    /**
     * Each constant is matched to the JSON string in its SerializedName, and Small is the default
     * icon style.
     */
    enum class Size {
        @SerializedName("single") Single,
        @SerializedName("small") Small,
        @SerializedName("medium") Medium,
        @SerializedName("large") Large,
        @SerializedName("forever") Forever
    }

    /**
     * Each billing type carries its title, highlighted text and terms details as string resource
     * ids, so display code can pick strings by type without branching.
     */
    enum class Type(@StringRes val titleId: Int, @StringRes val highlightedTextId: Int, @StringRes val termsTextId: Int) {
        Coin(R.string.billing_coin_title, R.string.billing_coin_highlighted_text, R.string.billing_coin_terms_details_text),
        Rocket(
            R.string.billing_rocket_title,
            R.string.billing_rocket_highlighted_text,
            R.string.billing_rocket_terms_details_text
        )
    }

}
