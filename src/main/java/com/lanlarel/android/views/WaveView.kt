/*
 * Draws two concentric filled circles centered in the view and animates them as expanding, fading
 * waves. Each circle's radius and alpha come from a public property whose setter updates state and
 * calls invalidate, so ObjectAnimator can drive the drawing by property name. startAnimation sets
 * the mode, and so the color, zeroes the values, builds both animators and plays them together,
 * with the second wave starting half a duration later. stopAnimation ends the set and zeroes the
 * values again.
 */
package com.lanlarel.android.views

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

class WaveView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Built on first use from the current waveColor and waveAlpha1; the color and alpha setters
     * also touch it, which forces creation.
     */
    private val wavePaint1: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = waveColor
            alpha = waveAlpha1
        }
    }

    private val wavePaint2: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = waveColor
            alpha = waveAlpha2
        }
    }

    private val duration = 1500L
    /**
     * 750 ms, so the second wave trails the first by half a cycle.
     */
    private val startDelay = duration / 2
    /**
     * Counts extra runs after the first, so each wave plays three times: 4500 ms, plus the delay
     * for the second wave.
     */
    private val repeatCount = 2

    private var waveColor = Color.WHITE
        set(value) {
            field = value
            wavePaint1.color = value
            wavePaint2.color = value
        }

    var waveAlpha1 = 255
        set(value) {
            field = value
            wavePaint1.alpha = value
            invalidate()
        }

    var waveAlpha2 = 255
        set(value) {
            field = value
            wavePaint2.alpha = value
            invalidate()
        }

    var waveScale1 = 0f
        set(value) {
            field = value
            invalidate()
        }

    var waveScale2 = 0f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * The initializer sets the field without running the setter, so the paints stay white until
     * startAnimation assigns a mode.
     */
    private var mode: Mode = Mode.LIKE_ME
        set(value) {
            field = value
            waveColor = value.color
        }

    private lateinit var waveAnimator1: ObjectAnimator
    private lateinit var waveAnimator2: ObjectAnimator

    private val animator by lazy {
        AnimatorSet()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val x = (canvas.width / 2).toFloat()
        val y = (canvas.height / 2).toFloat()
        // The radius follows half the width only; for example, a width of 200 and a scale of 0.4
        // give a radius of 40.
        val radius1 = waveScale1 * x
        val radius2 = waveScale2 * x
        canvas.drawCircle(x, y, radius1, wavePaint1)
        canvas.drawCircle(x, y, radius2, wavePaint2)
    }

    fun startAnimation(mode: Mode) {
        this.mode = mode
        // Zero scales give zero radii, so nothing is visible until the animators push new values.
        resetValues()
        prepareAnimator()
        animator.start()
    }

    fun stopAnimation() {
        // end() jumps the animators to their final values (scale 1, alpha 0) before resetValues
        // zeroes them.
        if (animator.isRunning) animator.end()
        resetValues()
    }

    private fun resetValues() {
        waveAlpha1 = 255
        waveScale1 = 0f
        waveAlpha2 = 255
        waveScale2 = 0f
    }

    // Property names are resolved by ObjectAnimator through the matching setters.
    private fun prepareAnimator() {
        // Scale runs from 0.4 to 1 while alpha runs from 255 to 0, both linearly, so each circle
        // grows as it fades.
        waveAnimator1 = ObjectAnimator.ofPropertyValuesHolder(
                this,
                PropertyValuesHolder.ofFloat("waveScale1", 0.4f, 1f),
                PropertyValuesHolder.ofInt("waveAlpha1", 255, 0)
        ).apply {
            duration = this@WaveView.duration
            interpolator = LinearInterpolator()
            repeatCount = this@WaveView.repeatCount
            repeatMode = ValueAnimator.RESTART
        }
        waveAnimator2 = ObjectAnimator.ofPropertyValuesHolder(
                this,
                PropertyValuesHolder.ofFloat("waveScale2", 0.4f, 1f),
                PropertyValuesHolder.ofInt("waveAlpha2", 255, 0)
        ).apply {
            duration = this@WaveView.duration
            interpolator = LinearInterpolator()
            repeatCount = this@WaveView.repeatCount
            repeatMode = ValueAnimator.RESTART
            startDelay = this@WaveView.startDelay
        }
        animator.playTogether(waveAnimator1, waveAnimator2)
    }

    enum class Mode(val color: Int) {
        /**
         * toInt is needed because these ARGB literals exceed the Int range and are typed as Long.
         */
        LIKE_ME(0xFF205AF1.toInt()), MATCH(0xFFFFFFFF.toInt())
    }
}
