/*
 * A tooltip body: a FrameLayout that inflates its content layout into itself and uses a tail
 * drawable as its background, with the tail on top by default. setGravity switches the background
 * to the tail on the top or bottom side.
 */
package com.lanlarel.android.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.lanlarel.android.R
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.setBackgroundId
import com.lanlarel.android.utils.updatePadding

class TooltipContentLayout : FrameLayout {
    companion object {
        private val lrPadding = Screen.dp(18)
    }

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.view_tooltip_content_layout, this)
        // The padding is set only after the background, so the left and right padding end at
        // lrPadding.
        setBackgroundId(R.drawable.tooltip_tail_top)
        updatePadding(left = lrPadding, right = lrPadding)
    }

    // picks the background with the tail on the given side
    fun setGravity(gravity: Int) {
        // Any gravity other than TOP or BOTTOM throws before the background changes.
        val backgroundId = when (gravity) {
            Gravity.TOP -> R.drawable.tooltip_tail_top
            Gravity.BOTTOM -> R.drawable.tooltip_tail_bottom
            else -> throw IllegalArgumentException("Only Gravity.TOP and Gravity.BOTTOM allowed")
        }
        setBackgroundId(backgroundId)
        // Set again after each background change so the left and right padding stay at lrPadding.
        updatePadding(left = lrPadding, right = lrPadding)
    }
}
