/*
 * Works out how tall the soft keyboard is from the window's visible display frame, and measures
 * its children into the height left over. Both dimensions are forced to EXACTLY, so the layout
 * always fills the space it is given, minus the keyboard.
 */
package com.lanlarel.android.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout
import com.lanlarel.android.utils.Screen

class SizeNotifierFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val rect = Rect()
    private var keyboardSize = 0

    /**
     * Example: root height 2000, visible frame top 60 and bottom 1200, status bar 60, inset 0.
     * That gives 2000 − 60 − 0 − 1140 = 800 as the keyboard height. When the frame top is 0, no
     * status bar height is subtracted.
     */
    private fun getKeyboardHeight(): Int {
        val view = rootView
        getWindowVisibleDisplayFrame(rect)
        return view.height - (if (rect.top != 0) Screen.getStatusBarHeight() else 0) - Screen.getViewInset(
            view
        ) - (rect.bottom - rect.top)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // This is recomputed after each layout pass. onMeasure also recomputes it before using it.
        keyboardSize = getKeyboardHeight()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // With a height spec of 2000 and a keyboard of 800, the children are measured into exactly
        // 1200. A result of zero or below leaves the full height.
        keyboardSize = getKeyboardHeight()

        // Leave out the space taken by the soft keyboard
        if (keyboardSize > 0) {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getSize(heightSpec) - keyboardSize,
                    MeasureSpec.EXACTLY
                )
            )
            return
        }

        super.onMeasure(
            MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthSpec), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightSpec), MeasureSpec.EXACTLY)
        )
    }
}
