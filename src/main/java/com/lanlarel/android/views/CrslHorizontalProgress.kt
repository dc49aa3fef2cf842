/*
 * Draws a rounded progress bar as a track plus a fill whose width is the share of _progress in
 * _totalProgress. Setting progress animates the fill from its current value to the new one over
 * 150 ms, redrawing on each animation frame.
 */
package com.lanlarel.android.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.paintOf

class CrslHorizontalProgress @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttrs: Int = 0
) : View(context, attrs, defStyleAttrs) {

    private companion object {

        private val RADIUS = Screen.dp(100).toFloat()

    }

    private val bgPaint = paintOf(0xFFF5F6FA.toInt())

    private val pgPaint = paintOf(0xFF205AF1.toInt())

    /**
     * Holds the animated value rather than the target; the progress getter returns it truncated.
     */
    private var _progress: Float = 0f

    private var _totalProgress: Float = 0f

    private val animator = ValueAnimator().apply {
        interpolator = AccelerateDecelerateInterpolator()
        duration = 150L
        addUpdateListener {
            _progress = it.animatedValue as Float
            invalidate()
        }
    }

    var totalProgress: Int
        get() = _totalProgress.toInt()
        set(value) {
            if (value < 0) throw IllegalArgumentException("Value cannot be < 0")
            _totalProgress = value.toFloat()
            invalidate()
        }

    var progress: Int
        get() = _progress.toInt()
        set(value) {
            if (value < 0) throw IllegalArgumentException("Value cannot be < 0")
            // Values above totalProgress are ignored without error, and starting from _progress
            // lets a new value begin mid-animation without a jump.
            if (value > totalProgress) return
            animator.setFloatValues(_progress, value.toFloat())
            animator.start()
        }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), RADIUS, RADIUS, bgPaint)
        // Example: width 200, _progress 5 and _totalProgress 10 give a fill 100 pixels wide.
        canvas.drawRoundRect(0f, 0f, width * (_progress / _totalProgress), height.toFloat(), RADIUS, RADIUS, pgPaint)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling stops updates that would keep invalidating a detached view.
        animator.cancel()
    }

}
