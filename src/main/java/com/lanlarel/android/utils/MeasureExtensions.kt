package com.lanlarel.android.utils

import android.view.View
import android.view.ViewTreeObserver

/**
 * Runs block once, on the first layout pass in which the view has a non-zero width and height.
 */
fun <T : View> T.afterMeasured(block: T.() -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (measuredWidth > 0 && measuredHeight > 0) {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                block()
            }
        }
    })
}
