/*
 * Shows its children inside a Tooltip drawable used as the background, with an arrow whose side
 * follows gravity and whose horizontal place follows anchorCx. The bottom padding always leaves
 * room for the arrow. useElevation adds a rounded-rect outline that leaves out the arrow strip, so
 * the shadow falls only under the bubble body. The drawable's animation starts on the first layout
 * with a non-zero size after each attach.
 */
package com.lanlarel.android.views

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.Tooltip

class CrslTooltipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    private companion object {
        private val PADDING = Screen.dp(12)
        private val ELEVATION = Screen.dp(24).toFloat()
    }

    private val tooltipDrawable = Tooltip()
    var gravity: Int
        get() = tooltipDrawable.gravity
        set(value) {
            tooltipDrawable.gravity = value
        }

    var useElevation = false
        set(value) {
            // Setting the same value again is ignored; turning it off only zeroes elevation and
            // leaves the outline provider in place.
            if (field == value) return
            field = value
            if (value) createOutline() else elevation = 0f
        }

    init {
        background = tooltipDrawable
        setPadding(PADDING, PADDING, PADDING, PADDING + Tooltip.ARROW_HEIGHT.toInt())
        setWillNotDraw(false)
    }

    var anchorCx = 0f
        set(cx) {
        field = cx
        // Needs margin layout params to be set already, or the cast throws. The screen x is moved
        // into the view's own coordinates by the margin on the nearer side: with a screen width of
        // 1080, cx 300 and marginStart 16, the drawable gets 284.
        val lp = layoutParams as ViewGroup.MarginLayoutParams
        val value = cx - if (cx < Screen.width / 2) lp.marginStart else lp.marginEnd

        tooltipDrawable.setAnchorCx(value)
    }

    private fun createOutline() {
        elevation = ELEVATION
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // gravity is read on every call, so the outline follows the drawable's current
                // arrow side: the strip is cut from the top for TOP and from the bottom otherwise.
                val (top, bottom) = if (gravity == Gravity.TOP) {
                    Pair(Tooltip.ARROW_HEIGHT.toInt(), measuredHeight)
                } else {
                    Pair(0, measuredHeight - Tooltip.ARROW_HEIGHT.toInt())
                }

                outline.setRoundRect(0, top, measuredWidth, bottom, Tooltip.RADIUS.toFloat())
            }
        }
    }

    //__ life cycle

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Waits for a layout with a real size, then removes itself so the animation starts
                // only once per attach.
                if (measuredWidth > 0 && measuredHeight > 0) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)

                    tooltipDrawable.startAnimation()
                }
            }
        })
    }

}
