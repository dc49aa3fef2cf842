/*
 * Displays the account's coin count and keeps it current by subscribing to the updateAccountData
 * notification. Construction and every bind register the holder, recycling unregisters it, and
 * each notification rereads the count from the account manager.
 */
package com.lanlarel.android.adapters.holder.billing

import android.view.View

import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.data.billing.BillingEntry
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.NotificationCenter.NotificationCenterDelegate
import kotlinx.android.synthetic.main.item_billing_coins_header.*

class CoinsHeaderHolder(view: View) : BaseViewHolder<BillingEntry.Header.Coins>(view), NotificationCenterDelegate {
    init {
        NotificationCenter.add(this to NotificationCenter.updateAccountData)
    }

    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        if (id == NotificationCenter.updateAccountData) refreshCounter()
    }

    override fun bind(item: BillingEntry.Header.Coins) {
        NotificationCenter.add(this to NotificationCenter.updateAccountData)
        refreshCounter()
    }

    private fun refreshCounter() {
        // The count comes straight from the account manager, not from the bound entry, which
        // carries no data used here.
        tvCandyCount.text = CrslAccountManager.get().coins.toString()
    }

    // Recycling removes the registration and bind restores it.
    override fun onViewRecycled() {
        super.onViewRecycled()
        NotificationCenter.remove(this to NotificationCenter.updateAccountData)
    }

    override fun flush() { }
}
