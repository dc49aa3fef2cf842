package com.lanlarel.android.utils

import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.Shape

class VideochatControlsWhite(shape: Shape) : ShapeDrawable(shape) {

    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        // Opaque white: the fill of a checked mask.
        paint.color = 0xFFFFFFFF.toInt()
    }

}
