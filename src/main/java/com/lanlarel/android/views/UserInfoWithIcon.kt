/*
 * A row with a small tinted icon at the start and text filling the rest of the width. init creates
 * both children: a plain ImageView and a TextView built by reflection with a themed context.
 * onMeasure gives the icon a fixed square size and gives the text the remaining content width, and
 * takes the row's height from the text alone. onLayout reads the text's line count to either
 * center the icon vertically or pin it near the top, then places the text after the icon and
 * SPACE.
 */
package com.lanlarel.android.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.view.ContextThemeWrapper
import com.lanlarel.android.R
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.measureExactly
import com.lanlarel.android.utils.setSrcId
import com.lanlarel.android.utils.tint
import com.lanlarel.android.utils.vgLp

class UserInfoWithIcon @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ViewGroup(context, attrs, defStyleAttr) {

    companion object {
        private val ICON_SIZE = Screen.dp(16)
        private val SPACE = Screen.dp(16)
        private val ICON_TOP_PADDING = Screen.dp(6)
    }

    private val ivIcon: ImageView
    private val tvText: TextView

    init {
        // The icon is tinted and attached inside run, and run returns it as the field value.
        ivIcon = ImageView(context).run {
            vgLp(ICON_SIZE)
            tint(0xFFBCBECC.toInt())
            addView(this)
            this
        }

        // Uses the same reflective constructor and style for both the theme and the style
        // argument.
        tvText = TextView::class.java.getConstructor(Context::class.java, AttributeSet::class.java, Int::class.javaPrimitiveType)
                .newInstance(ContextThemeWrapper(context, R.style.Label_AddAdCardValue), null, R.style.Label_AddAdCardValue).run {
                    vgLp(MATCH_PARENT, WRAP_CONTENT)
                    setTextColor(0xFF9093A3.toInt())
                    addView(this)
                    this
                }
    }

    var icon: Int = 0
        set(@DrawableRes id) {
            field = id
            ivIcon.setSrcId(id)
        }

    var text: String = ""
        set(value) {
            field = value
            tvText.setText(value)
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both children are measured again below, so this pass's sizes are replaced.
        measureChildren(widthMeasureSpec, heightMeasureSpec)

        // Example: a 360 px spec with 16 px padding on each side and ICON_SIZE plus SPACE of 64 px
        // leaves the text 360 - 32 - 64 = 264 px.
        val specWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingStart - paddingEnd

        ivIcon.measureExactly(ICON_SIZE, ICON_SIZE)
        // The unspecified height lets the text wrap to as many lines as it needs at that width.
        tvText.measure(MeasureSpec.makeMeasureSpec(specWidth - (ICON_SIZE + SPACE), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))

        // Height comes only from the text and padding, so the icon never makes the view taller.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), tvText.measuredHeight + paddingTop + paddingBottom)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var measuredLeft = paddingStart
        var measuredTop = paddingTop

        // lineCount comes from the text layout built during measure.
        val textMoreThanOneLine = tvText.lineCount > 1

        // multi-line text keeps the icon at the top, a single line centers it
        ivIcon.run {
            // Single-line example: row height 100, top padding 10 and icon 32 give a top of (100 -
            // 10 - 32) / 2 = 29.
            measuredTop = if (textMoreThanOneLine) this@UserInfoWithIcon.paddingTop + ICON_TOP_PADDING
                          else (this@UserInfoWithIcon.measuredHeight - this@UserInfoWithIcon.paddingTop - measuredHeight) / 2
            layout(measuredLeft, measuredTop, measuredLeft + measuredWidth, measuredTop + measuredHeight)
        }

        // The text starts after the icon's width plus SPACE.
        measuredLeft += ivIcon.measuredWidth + SPACE
        // The text top goes back to the top padding whatever top the icon took.
        measuredTop = paddingTop

        tvText.run {
            layout(measuredLeft, measuredTop, measuredLeft + measuredWidth, measuredTop + measuredHeight)
        }
    }

}
