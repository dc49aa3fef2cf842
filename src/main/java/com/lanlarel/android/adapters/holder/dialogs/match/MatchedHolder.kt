/*
 * Shows one matched user as a circular avatar with remaining time and unread count. A locked click
 * opens ChatActivity for the user stored by the last bind.
 */
package com.lanlarel.android.adapters.holder.dialogs.match

import android.view.View

import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.Photo
import com.lanlarel.android.data.User
import com.lanlarel.android.data.dialogs.MatchedEntry
import com.lanlarel.android.ui.activity.messages.ChatActivity
import com.lanlarel.android.utils.loadAvatarCircle
import com.lanlarel.android.utils.onClickWithLock
import kotlinx.android.synthetic.main.item_matched.*

class MatchedHolder(itemView: View) : BaseViewHolder<MatchedEntry>(itemView) {

    private lateinit var user: User

    init {
        // The handler reads the lateinit user, so a click before the first bind throws.
        itemView.onClickWithLock {
            val context = itemView.context
            context.startActivity(ChatActivity.intent(itemView.context, user))
        }
    }

    override fun bind(entry: MatchedEntry) {
        // The !! throws if the entry's data has a null user, before any view is updated.
        user = entry.data.user!!
        ivLikedMeAvatar.apply {
            timeRemain = entry.data.timeRemain
            loadAvatarCircle(user.photos, Photo.Size.SMALL)
            unreadMessages = entry.data.unreadCount
        }
    }

    override fun flush() = Unit

}
