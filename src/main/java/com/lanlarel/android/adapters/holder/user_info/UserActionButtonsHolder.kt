/*
 * Wires the dating profile's report, like, super-like and dislike buttons once at construction,
 * turning each click into a NotificationCenter post. bind only records the entry's user, and the
 * report click reads that user's id later; the like, super-like and dislike posts carry no user
 * id.
 */
package com.lanlarel.android.adapters.holder.user_info

import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.lanlarel.android.R
import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.User
import com.lanlarel.android.data.user_info.UserActionButtonsEntry
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.onClickWithLock

class UserActionButtonsHolder(view: View) : BaseViewHolder<UserActionButtonsEntry>(view) {

    /**
     * Set by bind, so a report click before the first bind would read an uninitialized lateinit
     * property and throw.
     */
    private lateinit var item: User

    init {
        itemView.findViewById<Button>(R.id.btnReportUser).onClickWithLock {
            NotificationCenter.postNotificationName(NotificationCenter.datingUserReport, item.id)
        }

        itemView.findViewById<ImageView>(R.id.btnUserActionLike).onClickWithLock {
            NotificationCenter.postNotificationName(NotificationCenter.datingLikeUser)
        }
        itemView.findViewById<ImageView>(R.id.btnUserActionSuperLike).onClickWithLock {
            NotificationCenter.postNotificationName(NotificationCenter.datingSuperLikeUser)
        }
        itemView.findViewById<ImageView>(R.id.btnUserActionDislike).onClickWithLock {
            NotificationCenter.postNotificationName(NotificationCenter.datingDislikeUser)
        }
    }

    override fun bind(entry: UserActionButtonsEntry) {
        item = entry.user
    }

    /**
     * Left empty because bind changes no view state that would need resetting.
     */
    override fun flush() {

    }
}
