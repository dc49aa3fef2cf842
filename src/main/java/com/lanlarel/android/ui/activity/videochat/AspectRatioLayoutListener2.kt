/*
 * This is the same one-shot listener: after the first layout with a nonzero measured size, it
 * detaches and passes the view's aspect ratio to Voip.
 */
package com.lanlarel.android.ui.activity.videochat

import android.view.TextureView
import android.view.View
import android.view.ViewTreeObserver

import com.lanlarel.android.voip.Voip

class AspectRatioLayoutListener2(private val view: View) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        if (view.measuredWidth > 0 && view.measuredHeight > 0) {
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val textureView = view as TextureView

            // rint rounds height divided by width, so a view 1280 tall and 720 wide (1.78) is
            // reported as 2:1.
            var ratio = Math.rint(textureView.height.toDouble() / textureView.width).toInt()
            Voip.getInstance().SetCallAspectRatio(ratio, 1)
        }
    }
}
