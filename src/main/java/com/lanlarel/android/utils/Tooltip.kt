/*
 * Draws a white speech bubble: a rounded body plus a triangular arrow whose tip points at a
 * horizontal anchor. gravity chooses whether the arrow sits on the top or the bottom edge.
 * onBoundsChange puts the arrow base one arrow height inside that edge and the tip on the edge
 * itself. setAnchorCx sets the arrow's horizontal span, draw clamps that span inside the body and
 * builds the path, and startAnimation reveals the arrow by moving its tip. Set gravity before the
 * bounds, because onBoundsChange reads it.
 */
package com.lanlarel.android.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.view.Gravity
import android.view.animation.AccelerateDecelerateInterpolator

import com.lanlarel.android.App

class Tooltip : SimpleDrawable() {
    /**
     * Y where the arrow meets the body. It is also the body's inner edge in draw.
     */
    private var arrowBase: Float = 0.toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
    }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
        pathEffect = CornerPathEffect(ARROW_RADIUS.toFloat())
    }
    private val path = Path()
    /**
     * Stays false until the reveal animation starts, so draw leaves the arrow out until then.
     */
    var isDrawArrow = false

    private var tCx: Float = 0.toFloat()
    private var tLeftX: Float = 0.toFloat()
    private var tRightX: Float = 0.toFloat()

    /**
     * Y of the arrow tip. onBoundsChange sets it first, then the animator writes it on each frame.
     */
    var arrowPikePosition: Float = 0.toFloat()

    var gravity = Gravity.BOTTOM
        set(gravity) {
            // Combined flags such as Gravity.TOP or Gravity.START also fail this check.
            if (!intArrayOf(Gravity.TOP, Gravity.BOTTOM).contains(gravity)) {
                throw IllegalArgumentException("Gravity must be only TOP or Bottom")
            }
            field = gravity
            invalidateSelf()
        }

    /**
     * The base spans two arrow heights centred on the anchor. An anchor of 100 with ARROW_HEIGHT
     * 36 gives 64 to 136.
     */
    fun setAnchorCx(anchorCx: Float) {
        tCx = anchorCx
        tLeftX = tCx - ARROW_HEIGHT
        tRightX = tCx + ARROW_HEIGHT
    }

    // Slides the arrow pike in from one arrow height away after a short delay.
    fun startAnimation() {
        // arrowPikePosition is read when the posted block runs, so the bounds should be set by
        // then.
        App.Consts.applicationHandler.postDelayed({
            val valueAnimator = ValueAnimator.ofFloat(
                *if (gravity == Gravity.TOP)
                    floatArrayOf(arrowPikePosition + ARROW_HEIGHT, arrowPikePosition)
                else
                    floatArrayOf(arrowPikePosition - ARROW_HEIGHT, arrowPikePosition)
            )
            valueAnimator.interpolator = AccelerateDecelerateInterpolator()
            valueAnimator.duration = 120
            valueAnimator.addUpdateListener {
                arrowPikePosition = it.animatedValue as Float
                invalidateSelf()
            }
            valueAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    isDrawArrow = true
                }
            })
            valueAnimator.start()
        }, 150)
    }

    override fun draw(canvas: Canvas) {
        // The clamp overwrites the anchor fields, so it persists. With width 300, ARROW_HEIGHT 36
        // and ARROW_RADIUS 12, an anchor of 290 becomes tLeftX 216, tCx 252 and tRightX 288.
        if (tRightX >= bounds.width()) {
            tCx = (bounds.width() - ARROW_HEIGHT - ARROW_RADIUS).toFloat()
            tLeftX = (bounds.width() - ARROW_HEIGHT * 2 - ARROW_RADIUS).toFloat()
            tRightX = (bounds.width() - ARROW_RADIUS).toFloat()
        } else if (tLeftX <= 0) {
            tCx = (ARROW_HEIGHT + ARROW_RADIUS).toFloat()
            tLeftX = ARROW_RADIUS.toFloat()
            tRightX = (ARROW_HEIGHT * 2 + ARROW_RADIUS).toFloat()
        }
        val rWidth = bounds.width().toFloat()
        if (isDrawArrow) {
            path.reset()
            if (gravity == Gravity.TOP) {
                // With no room for the flat lead-in at the edge, the path runs two body radii into
                // the body instead. The right side mirrors this.
                if (tLeftX - ARROW_RADIUS <= 0) {
                    path.moveTo(tLeftX, arrowBase + RADIUS * 2)
                } else {
                    path.moveTo(tLeftX - ARROW_RADIUS, arrowBase)
                }
                path.lineTo(tLeftX, arrowBase)
                path.lineTo(tCx, arrowPikePosition)
                path.lineTo(tRightX, arrowBase)
                if (tRightX + ARROW_RADIUS >= rWidth) {
                    path.lineTo(tRightX, arrowBase + RADIUS * 2)
                } else {
                    path.lineTo(tRightX + ARROW_RADIUS, arrowBase)
                }
                path.close()
            } else {
                if (tLeftX - ARROW_RADIUS <= 0) {
                    path.moveTo(tLeftX, arrowBase - RADIUS * 2)
                } else {
                    path.moveTo(tLeftX - ARROW_RADIUS, arrowBase)
                }
                path.lineTo(tLeftX, arrowBase)
                path.lineTo(tCx, arrowPikePosition)
                path.lineTo(tRightX, arrowBase)
                if (tRightX + ARROW_RADIUS >= rWidth) {
                    path.lineTo(tRightX, arrowBase - RADIUS * 2)
                } else {
                    path.lineTo(tRightX + ARROW_RADIUS, arrowBase)
                }
                path.close()
            }
            // The CornerPathEffect on linePaint rounds this path's joins by ARROW_RADIUS.
            canvas.drawPath(path, linePaint)
        }

        // The body is drawn after the arrow, so it covers the path's segments that run into it.
        if (gravity == Gravity.TOP) {
            canvas.drawRoundRect(
                0f,
                arrowBase,
                rWidth,
                bounds.height().toFloat(),
                RADIUS.toFloat(),
                RADIUS.toFloat(),
                paint
            )
        } else {
            canvas.drawRoundRect(
                0f,
                0f,
                rWidth,
                arrowBase,
                RADIUS.toFloat(),
                RADIUS.toFloat(),
                paint
            )
        }
    }

    override fun onBoundsChange(bounds: Rect) {
        // Uses absolute top and bottom, while draw measures x from 0.
        if (gravity == Gravity.TOP) {
            arrowBase = bounds.top + ARROW_HEIGHT.toFloat()
            arrowPikePosition = bounds.top.toFloat()
        } else {
            arrowBase = bounds.bottom - ARROW_HEIGHT.toFloat()
            arrowPikePosition = bounds.bottom.toFloat()
        }

    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {

        val RADIUS = Screen.dp(12)
        val ARROW_HEIGHT = Screen.dp(12)
        private val ARROW_RADIUS = Screen.dp(4)
    }
}
