/*
 * Once the view has a nonzero measured size, the listener unregisters itself so it fires only
 * once, then sends Voip the view's aspect ratio.
 */
package com.lanlarel.android.ui.activity.videochat

import android.view.TextureView
import android.view.View
import android.view.ViewTreeObserver

import com.lanlarel.android.voip.Voip

class AspectRatioLayoutListener1(private val view: View) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        if (view.measuredWidth > 0 && view.measuredHeight > 0) {
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val textureView = view as TextureView

            // Height over width is rounded to the nearest integer, so a view 1920 tall and 1080
            // wide gives 1.78 and is sent as 2:1.
            var ratio = Math.rint(textureView.height.toDouble() / textureView.width).toInt()
            Voip.getInstance().SetCallAspectRatio(ratio, 1)
        }
    }
}
