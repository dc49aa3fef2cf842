/*
 * Caps how tall a RecyclerView can grow at a share of the screen height, and turns off fading on
 * its bottom edge so only the top edge can fade.
 */
package com.lanlarel.android.views

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.lanlarel.android.utils.Screen

class OneSideFadeRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    // Caps the list height at a fraction of the screen height
    public override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // For a 1920-pixel screen, 1920 / 2 / 4 = 240, times 2.5 = 600, so the list can be at most
        // 600 pixels tall; AT_MOST lets shorter content stay shorter.
        val smartHeightSpec = MeasureSpec
            .makeMeasureSpec((Screen.height() / 2 / 4 * 2.5).toInt(), MeasureSpec.AT_MOST)
        super.onMeasure(widthSpec, smartHeightSpec)
    }

    /**
     * A strength of zero means no bottom fade is drawn, even when vertical fading edges are turned
     * on.
     */
    override fun getBottomFadingEdgeStrength(): Float {
        return 0F
    }
}
