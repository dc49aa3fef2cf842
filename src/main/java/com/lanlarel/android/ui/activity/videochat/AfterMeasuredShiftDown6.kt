/*
 * Once the target is measured with a nonzero size, moves it down by half its height plus
 * VideoChatViewsCreator.dp56, then detaches.
 */
package com.lanlarel.android.ui.activity.videochat

import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout

class AfterMeasuredShiftDown6(private val target:View) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (target.measuredWidth > 0 && target.measuredHeight > 0) {
            // Removed first so that later layouts don't apply the shift again; an odd height
            // rounds down, so 301 gives 150 plus dp56.
            target.viewTreeObserver.removeOnGlobalLayoutListener(this)
            (target as LinearLayout).translationY =
                (target.measuredHeight / 2 + VideoChatViewsCreator.dp56).toFloat()
        }
    }
}
