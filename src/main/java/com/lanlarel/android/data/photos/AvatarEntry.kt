/*
 * Defines avatar list items whose getType returns the layout resource for either a photo card or
 * an empty-photo card.
 */
package com.lanlarel.android.data.photos

import com.lanlarel.android.R
import com.lanlarel.android.adapters.base.ViewModel

sealed class AvatarEntry : ViewModel() {
    class Photo(val photo: com.lanlarel.android.data.Photo) : AvatarEntry() {
        override fun getType(): Int = R.layout.card_photo
    }

    class Empty : AvatarEntry() {
        override fun getType(): Int = R.layout.card_empty_photo
    }
}
