/*
 * Draws a send or gallery icon centred in the view, animating a shrink-and-fade swap between them
 * and a grey-to-blue tint on the send icon when enabled. changeType plays outAnimator then
 * inAnimator, which act on currentIcon and newIcon, and the two references trade places when the
 * set ends. setEnabled runs colorAnimator forward or in reverse. onMeasure stores the offsets
 * onDraw uses to centre the icons, and both icons are drawn on every frame.
 */
package com.lanlarel.android.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.lanlarel.android.R
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.drawable

class CrslSendButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    enum class Type {
        SEND, GALLERY
    }

    /**
     * Alpha is given as 0 to 1 and stored as 0 to 255, so 0.5 becomes 127. Scale is only read by
     * onDraw.
     */
    private abstract class Icon {
        var scale: Float = 1f

        abstract fun getIcon(): Drawable
        fun draw(canvas: Canvas) {
            getIcon().draw(canvas)
        }

        fun setAlpha(alpha: Float) {
            getIcon().alpha = (alpha * 255).toInt()
        }

        fun setTint(color: Int) {
            getIcon().setTint(color)
        }
    }

    private class GalleryIcon(button: CrslSendButton) : Icon() {
        /**
         * The bounds are fixed to an ICON_SIZE square at the origin, which is what the centring in
         * onMeasure and onDraw assumes.
         */
        private val icon: Drawable = button.drawable(R.drawable.ic_gallery, 0xFFBCBECC.toInt())!!.apply {
            setBounds(0, 0, ICON_SIZE, ICON_SIZE)
        }

        override fun getIcon(): Drawable {
            return icon
        }
    }

    private class SendIcon(button: CrslSendButton) : Icon() {
        private val icon: Drawable = button.drawable(R.drawable.ic_send, 0xFFBCBECC.toInt())!!.apply {
            setBounds(0, 0, ICON_SIZE, ICON_SIZE)
        }

        override fun getIcon(): Drawable {
            return icon
        }
    }

    companion object {
        internal val ICON_SIZE = Screen.dp(40)
    }

    private val galleryIcon = GalleryIcon(this)
    private val sendIcon = SendIcon(this)
    /**
     * Both icons are drawn, but before any switch the gallery icon has alpha 0, so only the send
     * icon shows.
     */
    private var currentIcon: Icon = sendIcon
    private lateinit var newIcon: Icon
    private val colorAnimator: ValueAnimator
    private var horizontalPadding = 0f
    private var verticalPadding = 0f
    var type = Type.SEND
        private set
    private var animSet: AnimatorSet? = null
    /**
     * Holds the last value passed in, so repeated calls with the same value don't restart the tint
     * animation.
     */
    private var _isEnabled = false

    init {
        galleryIcon.setAlpha(0f)
        newIcon = galleryIcon

        // ArgbEvaluator blends each colour channel separately. Plain int interpolation of the
        // packed colours would pass through unrelated colours.
        colorAnimator = ValueAnimator.ofInt(0xFFBCBECC.toInt(), 0xFF205AF1.toInt()).apply {
            duration = 70L
            interpolator = LinearInterpolator()
            setEvaluator(ArgbEvaluator())
            addUpdateListener {
                sendIcon.setTint(it.animatedValue as Int)
                invalidate()
            }
        }
    }

    /**
     * Reads currentIcon on every frame, so it fades whichever icon is current when the set runs.
     */
    private val outAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
        addUpdateListener {
            currentIcon.setAlpha(it.animatedValue as Float)
            currentIcon.scale = it.animatedValue as Float
            invalidate()
        }
    }

    private val inAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        addUpdateListener {
            newIcon.setAlpha(it.animatedValue as Float)
            newIcon.scale = it.animatedValue as Float
            invalidate()
        }
    }

    fun changeType(type: Type) {
        if (type == this.type) {
            return
        }
        this.type = type
        // fromIcon is the icon being hidden. For example, switching to GALLERY fades the send icon
        // out and then fades the gallery icon in.
        val (fromIcon, toIcon) = if (type == Type.SEND) galleryIcon to sendIcon else sendIcon to galleryIcon

        // Cancelling a running set still triggers its onAnimationEnd, so the references are
        // swapped to the earlier target before the same two animators are reused.
        animSet?.cancel()
        animSet = AnimatorSet().apply {
            // This duration applies to each child animator, so a full swap takes about 140 ms.
            duration = 70L
            interpolator = LinearInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The shown icon becomes the current one, the hidden one waits for the next switch
                    currentIcon = toIcon
                    newIcon = fromIcon
                }
            })
            playSequentially(outAnimator, inAnimator)
            start()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (_isEnabled == enabled) {
            return
        }
        _isEnabled = enabled
        // reverse runs back toward grey from the current point of the animation.
        if (_isEnabled) colorAnimator.start() else colorAnimator.reverse()
    }

    /**
     * The outer save holds the centring offset. Each icon is then scaled about its own centre, for
     * example 20dp,20dp for a 40dp icon.
     */
    override fun onDraw(canvas: Canvas) {
        val save = canvas.save()
        canvas.translate(horizontalPadding, verticalPadding)
        val currentSave = canvas.save()
        canvas.scale(
            currentIcon.scale,
            currentIcon.scale,
            (currentIcon.getIcon().bounds.width() / 2).toFloat(),
            (currentIcon.getIcon().bounds.height() / 2).toFloat()
        )
        currentIcon.draw(canvas)
        canvas.restoreToCount(currentSave)
        val newSave = canvas.save()
        canvas.scale(
            newIcon.scale,
            newIcon.scale,
            (newIcon.getIcon().bounds.width() / 2).toFloat(),
            (newIcon.getIcon().bounds.height() / 2).toFloat()
        )
        newIcon.draw(canvas)
        canvas.restoreToCount(newSave)
        canvas.restoreToCount(save)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // With a 56dp width, the offset is (56 - 40) / 2 = 8dp on each side.
        horizontalPadding = ((measuredWidth - ICON_SIZE) / 2).toFloat()
        verticalPadding = ((measuredHeight - ICON_SIZE) / 2).toFloat()
    }
}
