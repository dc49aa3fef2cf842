/*
 * Shows one avatar photo as a circular image with a remove button and tints photos flagged as bad.
 * Tapping the button asks the owning adapter to remove the photo at the holder's current position.
 */
package com.lanlarel.android.adapters.holder.avatars

import android.graphics.PorterDuff
import android.view.View

import com.lanlarel.android.adapters.ProfileAvatarsAdapter
import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.photos.AvatarEntry
import com.lanlarel.android.utils.gone
import com.lanlarel.android.utils.loadCircle
import com.lanlarel.android.utils.onClickWithLock
import com.lanlarel.android.utils.setTint
import com.lanlarel.android.utils.show
import com.lanlarel.android.utils.visible
import kotlinx.android.synthetic.main.item_profile_avatar.*

class ProfileAvatarHolder(view: View, val adapter: ProfileAvatarsAdapter) : BaseViewHolder<AvatarEntry.Photo>(view) {
    init {
        btnRemove.onClickWithLock { adapter.removeAvatarAt(adapterPosition) }
    }

    override fun bind(item: AvatarEntry.Photo) {
        val avatarUrl = item.photo.mediumUrl
        ivAvatar.loadCircle(avatarUrl)

        checkRemoveButtonVisibility()

        // bind only ever applies this filter and never clears it for good photos.
        if (item.photo.isBad)
            ivAvatar.setColorFilter(-1191228054, PorterDuff.Mode.SRC_ATOP)
    }

    override fun flush() {
        btnRemove.gone()
        ivAvatar.setTint(null)
    }

    private fun checkRemoveButtonVisibility() {
        // The first slot can be removed only while the adapter holds more than one photo, so with
        // a single photo its button stays hidden.
        if (adapterPosition == 0)
            btnRemove.visible(adapter.photosCount() > 1)
        else
            btnRemove.show()
    }

    fun refresh() {
        checkRemoveButtonVisibility()
    }
}
