/*
 * Shows the terms text for an entry's billing type, taken from its termsTextId string resource;
 * the item view itself must be a TextView.
 */
package com.lanlarel.android.adapters.holder.billing

import android.widget.TextView

import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.billing.BillingEntry
import android.view.View

class BillingTermsHolder(view: View) : BaseViewHolder<BillingEntry.Terms>(view) {
    override fun bind(item: BillingEntry.Terms) {
        (itemView as TextView).setText(item.billingType.termsTextId)
    }

    override fun flush() { }
}
