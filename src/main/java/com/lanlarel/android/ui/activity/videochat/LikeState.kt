/*
 * Gives each like state its button background, its icon, a disabled flag and an optional wave
 * mode; MATCH carries zero resources and no wave mode.
 */
package com.lanlarel.android.ui.activity.videochat

import androidx.annotation.DrawableRes
import com.lanlarel.android.R
import com.lanlarel.android.views.WaveView

enum class LikeState(
    @DrawableRes val bgId: Int = 0,
    @DrawableRes val iconId: Int = 0,
    val isDisable: Boolean = false,
    val waveMode: WaveView.Mode? = null
) {
    NORMAL(R.drawable.bg_btn_image_gray_46, R.drawable.com_ic_like, false, null),
    FROM_ME(R.drawable.btn_image_bg2, R.drawable.com_ic_like_to, true, null),
    TO_ME(
        R.drawable.bg_btn_video,
        R.drawable.com_ic_like,
        false,
        WaveView.Mode.LIKE_ME
    ),
    /**
     * Uses the same 0 and null values as the constructor defaults.
     */
    MATCH(0, 0, false, null)
}
