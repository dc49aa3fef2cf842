/*
 * Renders a header row above locked liked-me entries. Its button posts a NotificationCenter
 * notification asking for the rocket controller with RocketPage.Likes. The header shows no entry
 * data, so bind and flush are empty.
 */
package com.lanlarel.android.adapters.holder.liked_me

import android.view.View
import android.widget.Button
import com.lanlarel.android.R
import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.billing.RocketPage
import com.lanlarel.android.data.liked_me.LikedMeUserEntry
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.onClickWithLock

class LikedMeUserLockedHeaderHolder(view: View): BaseViewHolder<LikedMeUserEntry.LikedMeUserLockedHeaderEntry>(view) {
    override fun flush() {

    }

    override fun bind(entry: LikedMeUserEntry.LikedMeUserLockedHeaderEntry) {

    }

    /**
     * The listener is attached once here, so a recycled holder keeps working without rebinding.
     */
    init {
        val btnShow: Button = itemView.findViewById(R.id.btnShow)
        btnShow.onClickWithLock {
            NotificationCenter.postNotificationName(NotificationCenter.openRocketController, RocketPage.Likes)
        }
    }
}
