/*
 * Match announcement row. It shows the match time and two medium circular avatars: one from
 * CrslAccountManager's photos and one from the entry's avatars.
 */
package com.lanlarel.android.adapters.holder.chat

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanlarel.android.R
import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.Photo
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.data.messages.MatchMessageEntry
import com.lanlarel.android.utils.loadAvatarCircle

/**
 * Extends BaseViewHolder directly, so it has none of BaseChatMessageHolder's time-label,
 * avatar-visibility or ownership handling. flush has nothing to reset, because bind sets every
 * view it touches.
 */
class MatchMessageHolder(view: View) : BaseViewHolder<MatchMessageEntry>(view) {

    override fun bind(entry: MatchMessageEntry) {
        itemView.findViewById<TextView>(R.id.tvTime).text = entry.time
        itemView.findViewById<ImageView>(R.id.ivMyAvatar)
            .loadAvatarCircle(CrslAccountManager.get().photos, Photo.Size.MEDIUM)
        itemView.findViewById<ImageView>(R.id.ivPartnerAvatar)
            .loadAvatarCircle(entry.avatars, Photo.Size.MEDIUM)
    }

    override fun flush() = Unit
}
