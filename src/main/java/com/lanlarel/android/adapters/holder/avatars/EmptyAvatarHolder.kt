/*
 * Displays an empty avatar slot that binds no data; a tap reports the holder's current adapter
 * position to the shared click listener, if one is set.
 */
package com.lanlarel.android.adapters.holder.avatars

import android.view.View

import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.photos.AvatarEntry
import com.lanlarel.android.utils.onClickWithLock

class EmptyAvatarHolder(view: View) : BaseViewHolder<AvatarEntry.Empty>(view) {
    init {
        view.onClickWithLock {
            clickListener?.onItemClick(this.adapterPosition)
        }
    }

    override fun bind(item: AvatarEntry.Empty) {
        //do nothing
    }

    override fun flush() {
        //do nothing
    }
}
