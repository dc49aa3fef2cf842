/*
 * Draws a circular countdown: a translucent disk with a white wedge that starts full and shrinks
 * linearly to nothing over videoDuration milliseconds. Setting videoDuration starts the animator,
 * whose updates write angle and invalidate. onDraw paints the wedge from angle around the centre
 * that onMeasure stores.
 */
package com.lanlarel.android.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.lanlarel.android.utils.paintOf

class CrslStoryProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {

    private val center = PointF()
    private val bgPaint = paintOf(0x3dffffff)
    private val progressPaint = paintOf(Color.WHITE)

    /**
     * Every assignment restarts the animation, even when the value is unchanged.
     */
    var videoDuration: Long = 0
        set(value) {
            field = value
            startAnimator()
        }

    /**
     * Sweep in degrees: -360 draws a full disk and 0 draws nothing. It is not reset on restart, so
     * a new duration runs from wherever the previous animation stopped.
     */
    private var angle = -360f

    private var animator: ValueAnimator? = null

    //__ private

    private fun startAnimator() {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(angle, 0f).apply {
            interpolator = LinearInterpolator()
            duration = videoDuration
            addUpdateListener {
                angle = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    //__ draw

    override fun onDraw(canvas: Canvas) {
        // The radius is half the width, so the disk fits a square view.
        canvas.drawCircle(center.x, center.y, center.x, bgPaint)

        val save = canvas.save()
        // Rotating by -90 moves the arc's 0° start to 12 o'clock; the negative sweep then runs
        // counterclockwise, so an angle of -90 fills the quarter from 12 to 9 o'clock.
        canvas.rotate(-90f, center.x, center.y)

        canvas.clipBounds.also { r ->
            canvas.drawArc(
                r.left.toFloat(), r.top.toFloat(), r.right.toFloat(), r.bottom.toFloat(),
                0f, angle, true, progressPaint
            )
        }

        canvas.restoreToCount(save)
    }

    //__ measure

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Integer halves, so an odd width of 45 pixels gives a centre x of 22.
        center.set((measuredWidth / 2).toFloat(), (measuredHeight / 2).toFloat())
    }

}
