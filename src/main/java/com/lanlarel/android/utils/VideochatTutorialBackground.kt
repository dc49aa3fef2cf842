/*
 * Fills its bounds with one colour everywhere outside a centred rounded-rectangle hole.
 * onBoundsChange rebuilds the hole path, and draw clips with it through clipPathOut before
 * filling.
 */
package com.lanlarel.android.utils

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect

class VideochatTutorialBackground : SimpleDrawable() {

    private val clipPath = Path()

    override fun draw(canvas: Canvas) {
        CanvasExtensionsKt.clipPathOut(canvas, clipPath)
        canvas.drawColor(0xA3000000.toInt())
    }

    override fun onBoundsChange(bounds: Rect) {
        clipPath.reset()
        val holeRadius = (bounds.height() / 2).toFloat()
        // At one pixel per dp this is 82 + 24 + 8 = 114, so the hole is 228 wide and 64 tall.
        val halfHoleWidth = ViewsHelper.dp82 + (ViewsHelper.dp48 / 2) + ViewsHelper.dp8
        // The corner radius is half the bounds height, so it can exceed the hole's own
        // half-height.
        clipPath.addRoundRect(
            bounds.centerX() - halfHoleWidth.toFloat(),
            bounds.centerY() - ViewsHelper.dp32.toFloat(),
            bounds.centerX() + halfHoleWidth.toFloat(),
            bounds.centerY() + ViewsHelper.dp32.toFloat(),
            holeRadius,
            holeRadius,
            Path.Direction.CW
        )
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
