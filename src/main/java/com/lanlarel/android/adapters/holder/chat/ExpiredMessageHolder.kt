/*
 * Expired-match row with no bound data: bind and flush do nothing. The only behaviour is the
 * rematch button, whose click posts needExtendMatch through NotificationCenter.
 */
package com.lanlarel.android.adapters.holder.chat

import android.view.View
import android.widget.Button
import com.lanlarel.android.R
import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.messages.ExpiredMessageEntry
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.onClickWithLock

class ExpiredMessageHolder(view: View) : BaseViewHolder<ExpiredMessageEntry>(view) {

    override fun bind(entry: ExpiredMessageEntry) = Unit

    override fun flush() = Unit

    init {
        itemView.findViewById<Button>(R.id.btnRematch).onClickWithLock {
            NotificationCenter.postNotificationName(NotificationCenter.needExtendMatch)
        }
    }
}
