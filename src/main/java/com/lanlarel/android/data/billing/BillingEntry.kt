/*
 * Models the rows of a billing list as a closed set of view models, each naming its layout through
 * getType. Because Header and Content are also sealed, a when over an entry can cover every row
 * kind exhaustively.
 */
package com.lanlarel.android.data.billing

import com.lanlarel.android.R
import com.lanlarel.android.adapters.base.ViewModel

sealed class BillingEntry : ViewModel() {

    class Terms(val billingType: BillingItem.Type) : BillingEntry() {
        override fun getType(): Int = R.layout.item_billing_terms
    }

    sealed class Header : BillingEntry() {
        class Coins : Header() {
            override fun getType(): Int = R.layout.item_coin_header
        }
        class Rocket(val page: Int): Header() {
            override fun getType(): Int = R.layout.item_rocket_header
        }
    }

    sealed class Content(val billingType: BillingItem.Type, val items: List<BillingItem>): BillingEntry() {
        class Coins(type: BillingItem.Type, list: List<CoinPack>): Content(type, list)
        class Rocket(type: BillingItem.Type, list: List<RocketSubscription>): Content(type, list)
        /**
         * Both content kinds share this one layout and differ only in the item type of their list.
         */
        override fun getType(): Int = R.layout.item_subscribe
    }

}
