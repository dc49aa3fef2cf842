/*
 * Holds the Photo list, which defaults to empty, and a next-enabled flag that defaults to false.
 */
package com.lanlarel.android.data.events.login

import com.lanlarel.android.data.Photo

data class PhotosEvent(override val isNextEnabled: Boolean = false, val photos: List<Photo> = emptyList()) :
    LoginEvent(isNextEnabled)
