/*
 * Reserves a fixed dp8-high, screen-wide gap between chat messages by drawing a rectangle in a
 * colour of zero.
 */
package com.lanlarel.android.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.Shape

class ChatMessagesListDivider(shape: Shape) : ShapeDrawable(shape) {

    init {
        // Colour 0 is fully transparent, so the rectangle drawn in onDraw leaves the gap empty.
        paint.color = 0x00000000
    }

    override fun getIntrinsicHeight(): Int = ViewsHelper.dp8
    override fun getIntrinsicWidth(): Int = Screen.getWidth()

    override fun onDraw(shape: Shape, canvas: Canvas, paint: Paint) {
        canvas.drawRect(0f, 0f, bounds.width().toFloat(), bounds.height().toFloat(), paint)
    }
}
