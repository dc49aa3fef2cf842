/*
 * Mask-list row with the videochat controls background. It ignores the Mask it is bound to and
 * only forwards taps, as its adapter position, to the click listener.
 */
package com.lanlarel.android.adapters.holder.masks

import android.view.View
import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.utils.Mask
import com.lanlarel.android.utils.ViewsHelper
import com.lanlarel.android.utils.onClick

class MasksClearHolder(view: View): BaseViewHolder<Mask>(view) {
    override fun flush() {

    }

    override fun bind(mask: Mask) {

    }

    init {
        view.background = ViewsHelper.videochatControls
        // With no click listener set, a tap does nothing.
        view.onClick {
            clickListener?.onItemClick(adapterPosition)
        }
    }

}
