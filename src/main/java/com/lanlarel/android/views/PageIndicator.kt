/*
 * Draws a row of dots for a ViewPager's pages. setViewPager registers this view as the pager's
 * page listener, and the adapter's count sets both the measured width and the number of dots. Each
 * page selection redraws, so the pager's current item gets the selected paint.
 */
package com.lanlarel.android.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.paintOf

/**
 * One dot per page of the attached pager, centred; the current page's dot takes the accent colour.
 */
class PageIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    private companion object {
        private val RADIUS = Screen.dp(4).toFloat()
        private val SPACING = Screen.dp(12)
    }

    private val unselectedPaint = paintOf(0x3d4560e5)
    private val selectedPaint = paintOf(0xff205af1.toInt())
    private var pager: ViewPager? = null

    /**
     * Zero when no pager is set or it has no adapter, so nothing is measured or drawn.
     */
    private val count get() = pager?.adapter?.count ?: 0

    /**
     * With 3 pages this is 3 × dp(8) + 2 × dp(12) = dp(48); the coercion keeps zero pages at zero
     * width instead of minus one spacing.
     */
    private val dotsWidth get() = count * 2 * RADIUS + (count - 1).coerceAtLeast(0) * SPACING

    fun setViewPager(pager: ViewPager) {
        // A holder rebinds with the same pager, so the listener is never added twice.
        this.pager?.removeOnPageChangeListener(this)
        this.pager = pager
        pager.addOnPageChangeListener(this)
        // The page count may differ from the old pager's, so both size and drawing need redoing.
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = paddingLeft + paddingRight + dotsWidth.toInt()
        val h = paddingTop + paddingBottom + (2 * RADIUS).toInt()
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val current = pager?.currentItem ?: 0
        // Starts at the left edge of the centred row plus one radius, which is the first dot's
        // centre.
        var cx = (width - dotsWidth) / 2 + RADIUS
        val cy = height / 2f
        for (i in 0 until count) {
            canvas.drawCircle(cx, cy, RADIUS, if (i == current) selectedPaint else unselectedPaint)
            cx += 2 * RADIUS + SPACING
        }
    }

    override fun onPageSelected(position: Int) = invalidate()

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
