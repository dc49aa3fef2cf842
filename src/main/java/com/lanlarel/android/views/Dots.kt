/*
 * Draws a page indicator with six dot slots that starts collapsed, showing two dots pushed toward
 * the middle. Setting selected from 1 to 2 slides the dots back to the left edge with
 * translateAnimator, then expands to six and fades in the extra dots with unselectedAlphaAnimator.
 * Going from 2 to 1 runs the same steps in reverse, and any other value jumps straight there. The
 * shared state is count, translateMultiplier, the alpha of commonUnselectedPaint and
 * selectedIndex. calculateDotsPositions fills the dot centers, and onDraw draws the unselected
 * dots before the selected one.
 */
package com.lanlarel.android.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.paintOf

class Dots constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private companion object {
        /**
         * In Screen.dp units, the radius is 4, the diameter 8, and DOT_AND_SPACE is 8 + 12/2 = 14,
         * before rounding.
         */
        private val RADIUS = Screen.dp(4).toFloat()
        private val DIAMETER = (2 * RADIUS).toInt()
        private val SPACING = Screen.dp(12)
        private val DOT_AND_SPACE = DIAMETER + SPACING / 2
    }

    private val mainUnselectedPaint = paintOf(0x3d4560e5)
    /**
     * This paint starts fully transparent, so dots 2 to 5 stay invisible until the alpha animator
     * raises it.
     */
    private val commonUnselectedPaint = paintOf(0x3d4560e5).apply { alpha = 0 }
    private val selectedPaint = paintOf(0xff205af1.toInt())
    /**
     * Has room for all six dots; calculateDotsPositions writes only the first count entries.
     */
    private val dotsCenterX = FloatArray(6)
    private var dotCenterY = 0F
    private var count = 2
    private val selectedCenterX get() = dotsCenterX[selectedIndex]
    private var selectedIndex = 0
    private var prevSelected = 0
    /* Управляет размером промежутка в начале */
    private var translateMultiplier = 1f
    /* 0..1, управляет размером промежутка в начале */
    private val translateAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
        interpolator = AccelerateDecelerateInterpolator()
        duration = 120L
        addUpdateListener {
            translateMultiplier = it.animatedValue as Float
            invalidate()
        }
    }
    /* У уменьшенном режиме сдвигаем точки чтобы они стали видны, потим анимиурем все другиие */
    /* 0..0.24, альфа всех неактивных кроме первых двух */
    private val unselectedAlphaAnimator = ValueAnimator.ofFloat(0f, 0.24f).apply {
        interpolator = AccelerateDecelerateInterpolator()
        duration = 120L
        addUpdateListener {
            commonUnselectedPaint.alpha = ((it.animatedValue as Float) * 255).toInt()
            invalidate()
        }
    }
    private var isCollapsed = true
        set(value) {
            field = value
            count = if (value) 2 else 6
            calculateDotsPositions()
        }
    var selected: Int
        get() = selectedIndex
        set(value) {
            // From 1 to 2, selectedIndex changes only after both animations end, so the highlight
            // stays on dot 1 meanwhile. From 2 to 1 it moves at once. Other values are clamped, so
            // -3 gives 0 and 9 gives 5.
            prevSelected = selectedIndex
            if (prevSelected == 1 && value == 2) {
                // The old listeners are cleared so that repeated switches do not stack callbacks.
                translateAnimator.listeners?.clear()
                translateAnimator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        isCollapsed = false
                        unselectedAlphaAnimator.listeners?.clear()
                        unselectedAlphaAnimator.addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                selectedIndex = value
                            }
                        })
                        unselectedAlphaAnimator.start()
                    }
                })
                translateAnimator.start()
            } else if (prevSelected == 2 && value == 1) {
                selectedIndex = value
                // The delay stays set on the animator, so later start() calls on it also wait 120
                // ms.
                unselectedAlphaAnimator.startDelay = 120L
                unselectedAlphaAnimator.listeners?.clear()
                unselectedAlphaAnimator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        isCollapsed = true
                        translateAnimator.listeners?.clear()
                        // Reversing runs the multiplier from 0 back to 1, which brings back the
                        // leading gap.
                        translateAnimator.reverse()
                    }
                })
                unselectedAlphaAnimator.reverse()
            } else {
                selectedIndex = when {
                    value < 0 -> 0
                    value > dotsCenterX.lastIndex -> 5
                    else -> value
                }
                // Jumping past dot 1 while collapsed expands at once, with no animation, and gives
                // the extra dots the same alpha as the first two.
                if (isCollapsed && selectedIndex >= 2) {
                    isCollapsed = false
                    translateMultiplier = 0f
                    commonUnselectedPaint.alpha = mainUnselectedPaint.alpha
                }
                invalidate()
            }
        }

    /**
     * Centers start at paddingLeft plus RADIUS and step by DIAMETER + SPACING.
     */
    private fun calculateDotsPositions() {
        val left = paddingLeft
        val top = paddingTop
        var d = left + RADIUS
        for (i in 0 until count) {
            dotsCenterX[i] = d
            d += SPACING + DIAMETER
        }
        dotCenterY = top + RADIUS
    }

    /**
     * Always measured for six dots and five gaps, so expanding or collapsing does not change the
     * view's size.
     */
    private fun getRequiredWidth(): Int = DIAMETER * 6 + SPACING * 5

    private fun getDesiredHeight(): Int = paddingTop + DIAMETER + paddingBottom

    private fun getDesiredWidth(): Int = paddingLeft + getRequiredWidth() + paddingRight

    /**
     * AT_MOST caps the desired size, UNSPECIFIED keeps it, and EXACTLY uses the spec's size.
     */
    private fun getSize(size: Int, measureSpec: Int): Int {
        when (MeasureSpec.getMode(measureSpec)) {
            MeasureSpec.AT_MOST -> {
                return size.coerceAtMost(MeasureSpec.getSize(measureSpec))
            }
            MeasureSpec.UNSPECIFIED -> {
                return size
            }
            MeasureSpec.EXACTLY -> {
                return MeasureSpec.getSize(measureSpec)
            }
        }
        return size
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getSize(getDesiredWidth(), widthMeasureSpec),
            getSize(getDesiredHeight(), heightMeasureSpec)
        )
        calculateDotsPositions()
    }

    private fun drawUnselected(canvas: Canvas) {
        for (i in 0 until count) {
            canvas.drawCircle(
                dotsCenterX[i], dotCenterY, RADIUS,
                if (i == 0 || i == 1) mainUnselectedPaint else commonUnselectedPaint
            )
        }
    }

    private fun drawSelected(canvas: Canvas) {
        canvas.drawCircle(selectedCenterX, dotCenterY, RADIUS, selectedPaint)
    }

    override fun onDraw(canvas: Canvas) {
        if (isCollapsed) {
            var save = canvas.save()
            // With a width of 200 and DOT_AND_SPACE of 14, the shift is 86 at a multiplier of 1
            // and shrinks to 0 as the multiplier reaches 0.
            val start = ((measuredWidth / 2).toFloat() - DOT_AND_SPACE) * translateMultiplier
            canvas.translate(start, 0f)
            drawUnselected(canvas)
            // Drawn last so the selected circle covers the unselected dot at the same spot.
            drawSelected(canvas)
            canvas.restoreToCount(save)
        } else {
            drawUnselected(canvas)
            drawSelected(canvas)
        }
    }
}
