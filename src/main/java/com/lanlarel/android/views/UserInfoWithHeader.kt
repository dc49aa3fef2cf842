/*
 * A two-line label view that stacks a header TextView above a value TextView, with SPACE between
 * them. Both children are created by reflection with a context themed by a label style and are
 * added in the constructor. onMeasure measures the children once to add up the height, then
 * measures them again at the view's exact width. onLayout places them top to bottom from the top
 * padding. header and text take string resource ids, and textString reads and writes the value
 * text directly.
 */
package com.lanlarel.android.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.view.ContextThemeWrapper
import com.lanlarel.android.R
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.vgLp

class UserInfoWithHeader : ViewGroup {
    companion object {
        private val SPACE = Screen.dp(4)
    }

    private val tvHeader: TextView
    private val tvText: TextView

    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
            context, attrs, defStyleAttr) {
        // Calls the three-argument TextView constructor with a context themed by the header style,
        // so that style's attributes apply to the new view.
        tvHeader = TextView::class.java.getConstructor(Context::class.java, AttributeSet::class.java, Int::class.javaPrimitiveType)
                .newInstance(ContextThemeWrapper(context, R.style.Label_AddAdCard), null,
                              R.style.Label_AddAdCard).run {
                    layoutParams = vgLp(MATCH_PARENT, WRAP_CONTENT)
                    setTextColor(0xFF9093A3.toInt())
                    // The view is added inside run, and run returns it, so the child is attached
                    // before the field is assigned.
                    addView(this)
                    this
                }

        tvText = TextView::class.java.getConstructor(Context::class.java, AttributeSet::class.java, Int::class.javaPrimitiveType)
                .newInstance(ContextThemeWrapper(context, R.style.Label_AddAdCardValue), null,
                              R.style.Label_AddAdCardValue).run {
                    layoutParams = vgLp(MATCH_PARENT, WRAP_CONTENT)
                    setTextColor(0xFF262629.toInt())
                    addView(this)
                    this
                }
    }

    /**
     * Keeps the last resource id set; reading it does not reflect text set through textString.
     */
    var header: Int = 0
        set(@StringRes resource) {
            field = resource
            tvHeader.setText(resource)
        }
    var text: Int = 0
        set(@StringRes resource) {
            field = resource
            tvText.setText(resource)
        }

    /**
     * Not backed by a field; it reads tvText each time, so it also returns text set through the
     * text property.
     */
    var textString: CharSequence
        get() = tvText.getText()
        set(charSequence) {
            tvText.setText(charSequence)
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // First pass with the parent's specs only supplies the child heights that the sum below
        // uses.
        measureChildren(widthMeasureSpec, heightMeasureSpec)

        val availWidth = MeasureSpec.getSize(widthMeasureSpec)

        // With a 20 px header, a 24 px value and no padding, the height is 20 + SPACE + 24.
        val measuredHeight = (paddingTop + tvHeader.measuredHeight + SPACE + tvText.measuredHeight + paddingBottom)

        // Second pass makes both children exactly availWidth wide, the same width this view
        // reports.
        measureChildren(MeasureSpec.makeMeasureSpec(availWidth, MeasureSpec.EXACTLY), heightMeasureSpec)

        // Width is the spec size whatever the mode; height is the sum above, and heightMeasureSpec
        // does not limit it.
        setMeasuredDimension(availWidth, measuredHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Both children share the same left edge at the start padding.
        val measuredLeft = paddingStart
        var measuredTop = paddingTop

        tvHeader.run {
            layout(measuredLeft, measuredTop, measuredLeft + measuredWidth, measuredTop + measuredHeight)
            measuredTop = this.measuredHeight + measuredTop
        }

        // The gap is added between the header's bottom and the value's top.
        measuredTop += SPACE
        tvText.layout(measuredLeft, measuredTop, measuredLeft + tvText.measuredWidth,
                       measuredTop + tvText.measuredHeight)
    }

}
