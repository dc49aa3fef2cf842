/*
 * Mask-list row that shows nothing from its Mask and only passes taps, as its adapter position, to
 * the click listener.
 */
package com.lanlarel.android.adapters.holder.masks

import android.view.View
import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.utils.Mask
import com.lanlarel.android.utils.onClick

class MasksCloseHolder(view: View): BaseViewHolder<Mask>(view) {
    override fun flush() {

    }

    override fun bind(mask: Mask) {

    }

    init {
        view.onClick {
            clickListener?.onItemClick(adapterPosition)
        }
    }
}
