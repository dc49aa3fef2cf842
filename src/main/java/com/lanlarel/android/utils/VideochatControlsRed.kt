package com.lanlarel.android.utils

import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.Shape

class VideochatControlsRed(shape: Shape) : ShapeDrawable(shape) {

    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        // Opaque red: the fill of the open face lock.
        paint.color = 0xFFFF4D6A.toInt()
    }

}
