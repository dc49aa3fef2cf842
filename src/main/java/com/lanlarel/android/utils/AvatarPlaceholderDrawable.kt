/*
 * Draws a dashed circular outline centred in its bounds, as a placeholder where an avatar would
 * go. The paint is a round-capped stroke whose dashes and gaps are equal.
 */
package com.lanlarel.android.utils

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PixelFormat

class AvatarPlaceholderDrawable(private val helper: ViewsHelper) : SimpleDrawable() {

    private val padding = ViewsHelper.dp2
    /**
     * The dash and the gap use this same length, so the dash pattern repeats every 2 × dp5.
     */
    private val widthAndSpace = ViewsHelper.dp5
    private val paint = paintOf(0xFF205AF1.toInt()).also {
        it.style = Paint.Style.STROKE
        it.strokeCap = Paint.Cap.ROUND
        it.strokeWidth = ViewsHelper.dp2
        it.pathEffect = DashPathEffect(floatArrayOf(widthAndSpace, widthAndSpace), 0F)
    }

    /**
     * The radius uses only the width: for 48 px bounds the circle is centred at 24 with radius 24
     * − padding.
     */
    override fun draw(canvas: Canvas) {
        canvas.drawCircle(
            (bounds.width() / 2).toFloat(),
            (bounds.height() / 2).toFloat(),
            (bounds.width() / 2) - padding,
            paint
        )
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
