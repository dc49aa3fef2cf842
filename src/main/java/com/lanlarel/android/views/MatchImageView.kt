/*
 * Draws an image with a countdown ring around it and, when there are unread messages, a badge at
 * its bottom-right. Setting timeRemain recomputes the ring angle and redraws, and setting
 * unreadMessages rebuilds the badge text layout. onSizeChanged sizes the ring's rectangle, and
 * onDraw shrinks the image about its centre so the ring fits outside it.
 */
package com.lanlarel.android.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Layout
import android.util.AttributeSet
import android.widget.ImageView
import com.facebook.fbui.textlayoutbuilder.ResourceTextLayoutHelper
import com.facebook.fbui.textlayoutbuilder.TextLayoutBuilder
import com.lanlarel.android.R
import com.lanlarel.android.utils.DateUtils
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.paintOf

@Suppress("DEPRECATION")
@SuppressLint("AppCompatCustomView")
class MatchImageView : ImageView {

    var timeRemain: Long = 0L
        set(value) {
            field = value
            calculateProgress()
            invalidate()
        }

    var unreadMessages: Int = 0
        set(value) {
            field = value
            counterTextLayout = TextLayoutBuilder().apply {
                setShouldCacheLayout(true)
                ResourceTextLayoutHelper.setTextAppearance(this, context, R.style.TextMatchCounter)
                // Counts above nine are shown as "9", so the badge always holds one digit.
                setText(if (value > 9) "9" else value.toString())
                setTextColor(Color.WHITE)
                setTextSize(Screen.dp(11))
            }.build()
            invalidate()
        }

    /** Arc angle derived from [timeRemain]. */
    private var sweepAngle = 0f
    private val arcPaint = paintOf(TIME_NORMAL_COLOR).apply {
        style = Paint.Style.STROKE
        strokeWidth = STROKE_WIDTH
        strokeCap = Paint.Cap.ROUND
    }
    private val arcRect = RectF()
    private var counterTextLayout: Layout? = null
    /**
     * The badge circle keeps the default colour; setTimeColor changes only the ring.
     */
    private val counterPaint = paintOf(TIME_NORMAL_COLOR)

    fun setTimeColor(color: Int) {
        arcPaint.color = color
        invalidate()
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context,
        attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas) {
        // With zero time or a NaN angle, the image is drawn unscaled with neither ring nor badge.
        if (sweepAngle.isNaN() || timeRemain == 0L) { super.onDraw(canvas); return }
        val cx = width / 2f
        val cy = height / 2f
        // draw progress line
        canvas.drawArc(arcRect, -90f, sweepAngle, false, arcPaint)
        // draw image view
        val scale = (width.toFloat() - IMAGE_PADDING * 2f) / width.toFloat()
        // The arc starts at -90 degrees, the top, and a negative sweep runs counter-clockwise; the
        // image is then scaled by (width - 2 * IMAGE_PADDING) / width about the centre, e.g. 0.8
        // for a 100 px view with 10 px padding, and the canvas is restored before the badge.
        val bitmapSaveCount = canvas.save()
        canvas.scale(scale, scale, cx, cy)
        super.onDraw(canvas)
        canvas.restoreToCount(bitmapSaveCount)
        // draw counter
        if (unreadMessages > 0) {
            val padding = COUNTER_PADDING + COUNTER_RADIUS * 1f
            val counterSaveCount = canvas.save()
            // Moves the origin to the badge centre, COUNTER_PADDING plus one radius in from the
            // bottom-right corner; the text is then shifted left by half its width and up by one
            // radius, so it starts at the circle's top edge.
            canvas.translate(canvas.width - padding, canvas.height - padding)
            canvas.drawCircle(0f, 0f, COUNTER_RADIUS, counterPaint)
            counterTextLayout?.let { layout ->
                canvas.translate(-(layout.width / 2).toFloat(), -COUNTER_RADIUS)
                layout.draw(canvas)
            }
            canvas.restoreToCount(counterSaveCount)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val strokeAdd = STROKE_PADDING
        // Insetting by half the stroke width keeps the centred stroke inside the view bounds.
        arcRect.set(strokeAdd, strokeAdd, w - strokeAdd, h - strokeAdd)
    }

    private fun calculateProgress() {
        // Remaining time as a fraction of the full expiry, negated: half the total gives -180, a
        // half ring drawn counter-clockwise from the top.
        sweepAngle = -(timeRemain.toFloat() / DateUtils.TOTAL_EXPIRE_TIME * 360f)
    }

    private companion object {
        private val TIME_NORMAL_COLOR = 0xFF205AF1.toInt()
        private val STROKE_WIDTH = Screen.dp(2).toFloat()
        private val STROKE_PADDING = STROKE_WIDTH / 2f
        private val IMAGE_PADDING = Screen.dp(3) + STROKE_WIDTH
        private val COUNTER_RADIUS = Screen.dp(8).toFloat()
        private val COUNTER_PADDING = Screen.dp(3).toFloat()
    }

}
