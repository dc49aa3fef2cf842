/*
 * Shows a single row with a title on the left and a value on the right, over an InputBackground
 * whose icon shows whether a value is set. Both TextViews are made and added as children while
 * properties are initialised, title first. Setting value updates its text and swaps the icon.
 * onMeasure measures both texts and shrinks the value when the two would collide. onLayout then
 * pins the title to the top-left and the value to the top-right, inside the padding.
 */
package com.lanlarel.android.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import com.lanlarel.android.R
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.ViewsHelper
import com.lanlarel.android.utils.drawable
import com.lanlarel.android.utils.font
import com.lanlarel.android.utils.measureExactly
import com.lanlarel.android.utils.updatePadding
import com.lanlarel.android.utils.vgLp

class ProfileSettingsButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * This must be declared before the init block, because initialisers run in order and the init
     * block reads it as the background.
     */
    private val inputBackground = ViewsHelper.InputBackground().also {
        it.setIcon(drawable(this, R.drawable.ic_arrow_right_small, 0xFFBCBECC.toInt()))
    }

    init {
        background = inputBackground
    }

    private val tvTitle = createTextView()
    private val tvValue = createTextView(ellipsize = true)

    var title: String = ""
        set(value) {
            field = value
            tvTitle.text = value
        }

    var value: String = ""
        set(value) {
            // When the value is unchanged, the early return skips reloading the icon drawable.
            if (field == value) return
            field = value
            tvValue.text = value
            refreshIcon()
        }

    private fun refreshIcon() {
        // A blank value, meaning empty or whitespace only, gives the arrow icon. Any other value
        // gives the checkmark. Both use the same grey tint.
        inputBackground.setIcon(
            drawable(
                this,
                if (value.isBlank()) R.drawable.ic_arrow_right_small else R.drawable.ic_checkmark_colored,
                0xFFBCBECC.toInt()
            )
        )
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        measureChildren(widthSpec, heightSpec)
        val ww = MeasureSpec.getSize(widthSpec)
        // The spec sizes are used whatever the spec mode is, so the button takes the whole width
        // and height it is offered.
        val wh = MeasureSpec.getSize(heightSpec)

        measureChildren(widthSpec, heightSpec)

        val leftSide = tvTitle.measuredWidth
        val rightSide = tvValue.measuredWidth
        val valueHeight = tvValue.measuredHeight

        // Shrink the value so it does not overlap the title
        if (leftSide + rightSide + SPACE > ww - paddingStart - paddingEnd) {
            tvValue.measureExactly(
                (ww - paddingStart - paddingEnd) - leftSide - SPACE,
                valueHeight
            )
        }

        setMeasuredDimension(ww, wh)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val left = paddingStart
        val top = paddingTop

        val right = r - l - paddingEnd

        val titleWidth = tvTitle.measuredWidth
        val titleHeight = tvTitle.measuredHeight
        val valueWidth = tvValue.measuredWidth

        tvTitle.layout(left, top, left + titleWidth, top + titleHeight)
        // The value is aligned to the right edge inside the padding and given the title's height,
        // so both texts share the same top and bottom.
        tvValue.layout(right - valueWidth, top, right, top + titleHeight)
    }

    private fun createTextView(ellipsize: Boolean = false): TextView {
        val view = TextView(context, null)
        // The title gets dark text with no truncation. The value gets grey text cut off at the
        // end.
        val (color, ellipsizeValue) = if (!ellipsize)
            0xFF262629.toInt() to null
        else
            0xFF9093A3.toInt() to TextUtils.TruncateAt.END

        val params = vgLp(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.updatePadding(top = TEXTVIEW_TOP_PADDING, bottom = TEXTVIEW_BOTTOM_PADDING)
        view.layoutParams = params
        view.textSize = 16f
        view.typeface = font(view, R.font.roboto_regular)
        view.setTextColor(color)
        view.includeFontPadding = false
        view.setSingleLine(true)
        view.ellipsize = ellipsizeValue
        addView(view)
        return view
    }

    private companion object {
        private val TEXTVIEW_TOP_PADDING = Screen.dp(2)
        private val TEXTVIEW_BOTTOM_PADDING = Screen.dp(4)
        private val SPACE = Screen.dp(28)
    }
}
