/*
 * Fills its whole bounds with a single-colour rounded rectangle whose corner radius is set once in
 * the constructor.
 */
package com.lanlarel.android.utils

import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF

class MaskDrawable(private val radius: Float) : SimpleDrawable() {

    private val paint = paintOf(0xFFFFFFFF.toInt())
    private val rect = RectF()

    override fun draw(canvas: Canvas) {
        canvas.drawRoundRect(rect, radius, radius, paint)
    }

    override fun onBoundsChange(bounds: Rect) {
        // The rectangle is copied from the bounds on every resize, so draw never reads bounds
        // directly.
        rect.set(bounds)
    }


    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
