/*
 * Draws a rounded rectangle filled with a two-colour diagonal gradient that slowly rotates. Mode
 * picks the colour pair. On every animator frame, setAngle rebuilds the shader through the factory
 * and rotates it about the bounds' centre, then redraws. start and stop play and pause that single
 * rotation.
 */
package com.lanlarel.android.utils

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.view.animation.AccelerateDecelerateInterpolator

class VideochatNotificationBackground(val mode: Mode) :
    SimpleDrawable(), ValueAnimator.AnimatorUpdateListener {

    enum class Mode(val colors: IntArray) {
        MATCH(intArrayOf(0xFFFF884D.toInt(), 0xFFFF4D6A.toInt())),
        LIKED_ME(intArrayOf(0xFF45CDE5.toInt(), 0xFF205AF1.toInt())),
        MESSAGE(intArrayOf(0xFF00E4D7.toInt(), 0xFF205AF1.toInt()))
    }

    /**
     * Sweeps the angle from 45° to 90° once over three seconds. No repeat is set.
     */
    private val animator = ValueAnimator.ofFloat(45F, 90F).also {
        it.interpolator = AccelerateDecelerateInterpolator()
        it.duration = 3000
        // The listener registers this object itself, so onAnimationUpdate drives setAngle.
        it.addUpdateListener(this)
    }
    private val shaderFactory = VideochatNotificationShaderFactory(this)
    private val paint = paintOf().also {
        // This alpha applies on top of the gradient colours.
        it.alpha = 235
    }
    private val rect = RectF()
    /**
     * Matches the animator's start value, so a resize before start() already shows the 45°
     * rotation.
     */
    private var angle: Float = 45F


    private fun setAngle(angle: Float) {
        this.angle = angle
        val bounds = bounds
        refreshShader(bounds)
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRoundRect(rect, ViewsHelper.dp16, ViewsHelper.dp16, paint)
    }

    override fun onBoundsChange(bounds: Rect) {
        rect.set(bounds)
        refreshShader(bounds)
    }

    // Rotates the gradient around the center by the current angle.
    private fun refreshShader(bounds: Rect) {
        // A fresh shader arrives each time, so the rotation is absolute rather than added to the
        // previous frame's.
        val shader = shaderFactory.resize(bounds.width(), bounds.height())
        val matrix = Matrix()
        shader.getLocalMatrix(matrix)
        matrix.postRotate(angle, bounds.exactCenterX(), bounds.exactCenterY())
        shader.setLocalMatrix(matrix)
        paint.setShader(shader)
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        setAngle(animation.animatedValue as Float)
    }


    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    fun start() {
        // Resumes a paused run instead of restarting it from 45°.
        if (animator.isPaused) {
            animator.resume()
        } else {
            animator.start()
        }
    }


    fun stop() = animator.pause()

}
