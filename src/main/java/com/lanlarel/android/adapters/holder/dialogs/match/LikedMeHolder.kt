/*
 * Shows a liked-me tile. Bind stores the entry's user list, draws the last user's photos as a
 * circular avatar and sets the tile's count to the list size. A locked click posts that stored
 * list through NotificationCenter under openLikedMeController.
 */
package com.lanlarel.android.adapters.holder.dialogs.match

import android.view.View
import android.widget.ImageView

import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.Photo
import com.lanlarel.android.data.User
import com.lanlarel.android.data.dialogs.LikedMeEntry
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.loadAvatarCircle
import com.lanlarel.android.utils.onClickWithLock
import com.lanlarel.android.views.CrslLikedMeImageView

class LikedMeHolder(view: View) : BaseViewHolder<LikedMeEntry>(view) {

    private lateinit var likedMeUsers: List<User>

    init {
        // The handler reads likedMeUsers, a lateinit set only in bind, so a click before the first
        // bind throws.
        view.onClickWithLock {
            NotificationCenter.postNotificationName(NotificationCenter.openLikedMeController, likedMeUsers)
        }
    }

    override fun bind(entry: LikedMeEntry) {
        likedMeUsers = entry.list
        // If the list is empty or the last user has null photos, nothing is loaded and any earlier
        // avatar stays on the recycled view.
        likedMeUsers.lastOrNull()?.photos?.let { (itemView as ImageView).loadAvatarCircle(it, Photo.Size.SMALL) }
        (itemView as CrslLikedMeImageView).count = likedMeUsers.count()
    }

    override fun flush() = Unit
}
