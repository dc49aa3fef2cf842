/*
 * Waits for a layout pass that gives the target a nonzero size, then sets its fading edge length
 * once and stops listening.
 */
package com.lanlarel.android.ui.activity.videochat

import android.view.View
import android.view.ViewTreeObserver
import com.lanlarel.android.views.OneSideFadeRecyclerView

class AfterMeasuredFade7(private val target:View) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (target.measuredWidth > 0 && target.measuredHeight > 0) {
            target.viewTreeObserver.removeOnGlobalLayoutListener(this)
            // The cast throws unless the target is a OneSideFadeRecyclerView; the division is
            // integer first, so a height of 1003 gives 1003 / 5 * 2 = 400.
            val view = target as OneSideFadeRecyclerView
            // Fade over two fifths of the list height
            view.setFadingEdgeLength(view.measuredHeight / 5 * 2)
        }
    }
}
