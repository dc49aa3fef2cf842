package com.lanlarel.android.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.Shape

class MessagesPhotoAttachPlaceholder(
    private val helper: ViewsHelper,
    private val cornerRadius: Float,
    private val height: Int,
    private val width: Int,
    shape: Shape
) : ShapeDrawable(shape) {

    private val rect = RectF()
    /**
     * Integer arithmetic, multiplied before divided. A 600×300 photo gives dp150 × 300 / 600, that
     * is half of dp150. A width of 0 throws ArithmeticException.
     */
    private val finalHeight = ViewsHelper.dp150 * height / width

    init {
        paint.apply {
            flags = Paint.ANTI_ALIAS_FLAG
            color = 0xFFDADADA.toInt()
        }
    }

    override fun getIntrinsicWidth(): Int {
        return ViewsHelper.dp150
    }

    override fun getIntrinsicHeight(): Int {
        return finalHeight
    }

    override fun onDraw(shape: Shape, canvas: Canvas, paint: Paint) {
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
    }

    /**
     * Draws over the full bounds, so the rendered size follows the layout rather than the
     * intrinsic size.
     */
    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        rect.set(bounds)
    }

}
