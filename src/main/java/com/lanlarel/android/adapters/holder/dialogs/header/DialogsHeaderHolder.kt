/*
 * Binds a dialogs-list section header, choosing its title and padding by adapter position alone;
 * the entry passed to bind is never read.
 */
package com.lanlarel.android.adapters.holder.dialogs.header

import android.view.View

import com.lanlarel.android.R
import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.dialogs.DialogsHeaderEntry
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.updatePadding
import kotlinx.android.synthetic.main.item_dialogs_header.*

class DialogsHeaderHolder(view: View) : BaseViewHolder<DialogsHeaderEntry>(view) {

    private companion object {
        private val PADDING = Screen.dp(16)
        private val B_PADDING = Screen.dp(8)
    }

    override fun bind(entry: DialogsHeaderEntry) = with(itemView) {
        // Position 0 gets the matched title and 16dp on three padding values. Any other position
        // gets the messages title and an extra 8dp fourth value, while the three-argument call
        // leaves that value to updatePadding.
        if (adapterPosition == 0) {
            updatePadding(PADDING, PADDING, PADDING)
            tvDialogHeader.setText(R.string.dialogs_header_matched)
        } else {
            updatePadding(PADDING, PADDING, PADDING, B_PADDING)
            tvDialogHeader.setText(R.string.dialogs_header_messages)
        }
    }

    override fun flush() = Unit
}
