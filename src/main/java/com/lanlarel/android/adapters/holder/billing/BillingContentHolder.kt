/*
 * Fills a fixed grid of four billing item views from a content entry. The entry's billing type
 * picks either the coin-pack or the rocket-subscription setter, and each list index maps to one
 * grid slot.
 */
package com.lanlarel.android.adapters.holder.billing

import android.view.View

import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.billing.BillingEntry
import com.lanlarel.android.data.billing.BillingItem
import com.lanlarel.android.data.billing.CoinPack
import com.lanlarel.android.data.billing.RocketSubscription
import com.lanlarel.android.views.BillingItemView
import kotlinx.android.synthetic.main.item_billing_content.view.*

class BillingContentHolder(view: View) : BaseViewHolder<BillingEntry.Content>(view) {
    override fun bind(item: BillingEntry.Content) {
        when (item.billingType) {
            // The casts are unchecked, so the item list must hold the element type that matches
            // billingType.
            BillingItem.Type.Coin -> fillCoins(item.items as List<CoinPack>)
            BillingItem.Type.Rocket -> fillRocket(item.items as List<RocketSubscription>)
        }
    }

    override fun flush() { }

    private fun fillCoins(coinPacks: List<CoinPack>) {
        coinPacks.forEachIndexed { i: Int, coinPack: CoinPack ->
            forEachView(i) { view: BillingItemView -> view.setCoinData(coinPack) }
        }
    }

    private fun fillRocket(rockets: List<RocketSubscription>) {
        rockets.forEachIndexed { i: Int, rocketPays: RocketSubscription ->
            forEachView(i) { view: BillingItemView -> view.setRocketData(rocketPays) }
        }
    }

    // Maps index 0 to item1 through index 3 to item4 and runs block on that view. A fifth entry
    // (index 4) throws IllegalArgumentException, so lists may hold at most four items.
    private fun forEachView(i: Int, block: (v: BillingItemView) -> Unit): BillingItemView {
        val v: BillingItemView = when(i) {
            0 -> itemView.billingGrid.item1
            1 -> itemView.billingGrid.item2
            2 -> itemView.billingGrid.item3
            3 -> itemView.billingGrid.item4
            else -> throw IllegalArgumentException("Wrong coin pack index")
        }

        block(v)
        return v
    }
}
