/*
 * Builds the gradient shader for a VideochatNotificationBackground. It runs from the top-left to
 * the bottom-right corner, with the two colours of the background's mode.
 */
package com.lanlarel.android.utils

import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable

class VideochatNotificationShaderFactory(private val background: VideochatNotificationBackground) :
    ShapeDrawable.ShaderFactory() {

    override fun resize(width: Int, height: Int): Shader {
        return LinearGradient(
            0F,
            0F,
            width.toFloat(),
            height.toFloat(),
            background.mode.colors,
            floatArrayOf(0F, 1F),
            Shader.TileMode.CLAMP
        )
    }
}
