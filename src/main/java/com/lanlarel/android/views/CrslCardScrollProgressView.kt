/*
 * Draws a rounded vertical track with a thumb whose position follows how far an attached
 * RecyclerView has scrolled. onSizeChanged sizes the track to the view and places the thumb at its
 * top. Each scroll event then moves the thumb and its outline along the track and requests a
 * redraw. Each shape is drawn as a fill plus a hairline outline.
 */
package com.lanlarel.android.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.paintOf

class CrslCardScrollProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private companion object {
        private val RADIUS = Screen.dp(16).toFloat()
        /**
         * Thumb height in pixels, which is also subtracted from the track height to get the
         * thumb's travel.
         */
        internal val PROGRESS_HEIGHT = Screen.dp(8)
        private val STROKE_WIDTH = Screen.dp(.5f).toFloat()
        private val STROKE_RADIUS = STROKE_WIDTH / 2f
    }

    private var recycler: RecyclerView? = null
    private val bgPaint = paintOf(0xAFF5F6FA.toInt())
    private val progressPaint = paintOf(-0x1)
    private val strokePaint = paintOf(0x29262629).apply {
        style = Paint.Style.STROKE
        strokeWidth = STROKE_WIDTH
    }
    /**
     * These rects are reused on every draw and updated in place by size and scroll changes.
     */
    internal val bgBounds = RectF()
    internal val progressBounds = RectF()
    internal val progressStrokeBounds = RectF()
    private val bgStrokeBounds = RectF()

    private fun setRecycler(recycler: RecyclerView) {
        this.recycler = recycler
        this.recycler?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val verticalScrollOffset = recyclerView.computeVerticalScrollOffset().toFloat()
                val scrollable = recyclerView.computeVerticalScrollRange() -
                        recyclerView.computeVerticalScrollExtent()
                // Scroll progress runs from 0 to 1. An offset of 300 with range 1300 and extent
                // 500 gives 300 / 800 = 0.375, and content that cannot scroll gives 0.
                val proportion = if (scrollable > 0) verticalScrollOffset / scrollable else 0f
                val max = bgBounds.height() - PROGRESS_HEIGHT
                // With a 200 px track and a 24 px thumb, the thumb can travel 176 px, so 0.375
                // puts its top at 66.
                progressBounds.top = max * proportion
                progressBounds.bottom = progressBounds.top + PROGRESS_HEIGHT
                // The outline stays inset by half the stroke width, as in onSizeChanged; only top
                // and bottom move, so the insets on the left and right are kept.
                progressStrokeBounds.top = progressBounds.top + STROKE_RADIUS
                progressStrokeBounds.bottom = progressBounds.bottom - STROKE_RADIUS
                invalidate()
            }
        })
    }

    fun attachRecycler(recycler: RecyclerView) {
        setRecycler(recycler)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Fills and outlines are drawn in this order so that the thumb covers the track.
        canvas.drawRoundRect(bgBounds, RADIUS, RADIUS, bgPaint)
        canvas.drawRoundRect(bgStrokeBounds, RADIUS, RADIUS, strokePaint)
        canvas.drawRoundRect(progressBounds, RADIUS, RADIUS, progressPaint)
        canvas.drawRoundRect(progressStrokeBounds, RADIUS, RADIUS, strokePaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bgBounds.set(0f, 0f, w.toFloat(), h.toFloat())
        bgStrokeBounds.set(bgBounds)
        // Strokes are centered on the shape's edge, so insetting by half the width keeps the whole
        // outline inside the view.
        bgStrokeBounds.inset(STROKE_RADIUS, STROKE_RADIUS)
        // The thumb spans the full width and starts at the top; scrolling later changes only its
        // top and bottom.
        progressBounds.set(0f, 0f, w.toFloat(), PROGRESS_HEIGHT.toFloat())
        progressStrokeBounds.set(progressBounds)
        progressStrokeBounds.inset(STROKE_RADIUS, STROKE_RADIUS)
    }
}
