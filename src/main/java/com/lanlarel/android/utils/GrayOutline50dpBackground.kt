/*
 * Strokes a grey rounded rectangle with dp15 corners and a dp1 line just inside its bounds.
 * onBoundsChange recomputes the inset rectangle whenever the bounds change, and onDraw then
 * strokes that rectangle while ignoring the Shape.
 */
package com.lanlarel.android.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.Shape

class GrayOutline50dpBackground(private val helper: ViewsHelper, shape: Shape) :
    ShapeDrawable(shape) {

    private val rect = RectF()
    private val cornerRadius = ViewsHelper.dp15
    private val strokeWidth = ViewsHelper.dp1

    init {
        paint.apply {
            flags = Paint.ANTI_ALIAS_FLAG
            color = 0xFFDADADA.toInt()
            style = Paint.Style.STROKE
            strokeWidth = this@GrayOutline50dpBackground.strokeWidth
        }
    }

    override fun onDraw(shape: Shape, canvas: Canvas, paint: Paint) {
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // A stroke is centred on its path, so insetting by the stroke width keeps it inside the
        // bounds. For example, 200×50 bounds with a 1 px stroke give (1, 1, 199, 49). The
        // rectangle uses width and height from a 0,0 origin.
        rect.set(
            0f + strokeWidth,
            0f + strokeWidth,
            bounds.width() - strokeWidth,
            bounds.height() - strokeWidth
        )
    }

}
