/*
 * Models the rows of a liked-me list as a sealed hierarchy: a locked header, fully shown users and
 * locked photo-only rows. Each subtype reports a layout resource as its view type and exposes a
 * Long id.
 */
package com.lanlarel.android.data.liked_me

import com.lanlarel.android.R
import com.lanlarel.android.adapters.base.ViewModel
import com.lanlarel.android.data.Photo
import com.lanlarel.android.data.User
import com.lanlarel.android.views.DatingLikedMeView

sealed class LikedMeUserEntry : ViewModel() {
    abstract val id: Long

    class LikedMeUserLockedHeaderEntry : LikedMeUserEntry() {
        /**
         * Constant id of -1, the same for every header instance.
         */
        override val id: Long = -1L
        override fun getType(): Int = R.layout.item_liked_me_user_header
    }

    /**
     * mode starts as SUPERLIKE when user.isSuperLikedMe is true, else NORMAL; prevMode starts
     * null.
     */
    class LikedMeUserUnlockedEntry(
        val user: User,
        var mode: DatingLikedMeView.Mode = if (user.isSuperLikedMe) DatingLikedMeView.Mode.SUPERLIKE else DatingLikedMeView.Mode.NORMAL,
        var prevMode: DatingLikedMeView.Mode? = null
    ) : LikedMeUserEntry() {
        override val id: Long
            get() = user.id
        override fun getType(): Int = R.layout.item_liked_me_user
    }

    class LikedMeUserLockedEntry(
        val photo: Photo
    ) : LikedMeUserEntry() {
        /**
         * The id is the photo id's hashCode widened to Long, so two distinct photos can end up
         * with the same id.
         */
        override val id: Long
            get() = photo.id.hashCode().toLong()
        override fun getType(): Int = R.layout.item_liked_me_user_locked
    }
}
