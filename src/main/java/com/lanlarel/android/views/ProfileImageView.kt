/*
 * Draws a profile image and, when isPremium is true, puts a yellow circle in the bottom-right
 * corner with the ic_profile_star drawable inside it. Setting isPremium or mode calls invalidate,
 * so either change redraws the view. In SMALL mode no circle or icon is drawn, only the base
 * image. The sizes come from the companion's dp values, which are fixed when the class loads.
 */
package com.lanlarel.android.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import com.lanlarel.android.R
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.drawable
import com.lanlarel.android.utils.paintOf

class ProfileImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    enum class Mode {
        BIG, MEDIUM, SMALL
    }

    var isPremium: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    var mode: Mode = Mode.BIG
        set(value) {
            field = value
            invalidate()
        }

    private val indicatorFillPaint by lazy { paintOf(0xFFF9D232.toInt()) }
    /**
     * The non-null assertion makes construction throw if the drawable cannot be loaded.
     */
    private val icon: Drawable = drawable(context, R.drawable.ic_profile_star)!!

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (!isPremium) return

        // The save and restore keep the translation local to the circle, so the icon bounds below
        // use the canvas's own coordinates.
        val cx = canvas.save()

        // Premium indicator circle in the bottom-right corner
        canvas.translate(canvas.width - indicatorRadius * 2f, canvas.height - indicatorRadius * 2f)
        if (mode != Mode.SMALL) {
            canvas.drawCircle(indicatorRadius, indicatorRadius, indicatorRadius, indicatorFillPaint)
        }
        canvas.restoreToCount(cx)

        if (mode != Mode.SMALL) {
            // With a radius of 20dp and padding of 10dp, the bounds span from width − 30dp to
            // width − 10dp. That is a 20dp square centred in the 40dp circle.
            icon.setBounds(
                    canvas.width - iconSize + iconPadding,
                    canvas.height - iconSize + iconPadding,
                    canvas.width - iconPadding,
                    canvas.height - iconPadding
            )
            icon.draw(canvas)
        }
    }

    private companion object {
        private val indicatorRadius = Screen.dp(20).toFloat()
        /**
         * The icon box is the circle's diameter, before the padding is taken off.
         */
        private val iconSize = (indicatorRadius * 2f).toInt()
        private val iconPadding = Screen.dp(10)
    }

}
