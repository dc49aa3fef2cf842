/*
 * Binds a secondary profile photo by loading the entry's photos at large size into the avatar. It
 * changes no visibility, so flush has nothing to reset.
 */
package com.lanlarel.android.adapters.holder.user_info

import android.view.View

import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.Photo
import com.lanlarel.android.data.user_info.AbsUserPhotoEntry
import com.lanlarel.android.utils.loadAvatar
import kotlinx.android.synthetic.main.item_user_photo.*

class UserPhotoHolder(view: View) : BaseViewHolder<AbsUserPhotoEntry>(view) {
    override fun bind(entry: AbsUserPhotoEntry) {
        ivAvatar.loadAvatar(entry.photos, Photo.Size.LARGE)
    }

    override fun flush() = Unit
}
