/*
 * Fills any Shape it is given with one fixed, anti-aliased solid colour.
 */
package com.lanlarel.android.utils

import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.Shape

class VideochatControls(shape: Shape) : ShapeDrawable(shape) {

    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.color = 0x7A000000
    }

}
