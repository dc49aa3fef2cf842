/*
 * Binds an unlocked liked-me user by handing the whole entry to the item view, which must be a
 * DatingLikedMeView; drawing is left to that view.
 */
package com.lanlarel.android.adapters.holder.liked_me

import android.view.View
import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.liked_me.LikedMeUserEntry
import com.lanlarel.android.views.DatingLikedMeView

class LikedMeUserUnlockedHolder(view: View): BaseViewHolder<LikedMeUserEntry.LikedMeUserUnlockedEntry>(view) {
    override fun flush() {

    }

    override fun bind(entry: LikedMeUserEntry.LikedMeUserUnlockedEntry) {
        (itemView as DatingLikedMeView).bind(entry)
    }
}
