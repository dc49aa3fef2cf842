/*
 * Builds drawables for the app's views: shared ShapeDrawable instances created once when
 * ViewsHelper is first used, getters and functions that return a new drawable on each call, and
 * helpers for colored ovals, rounded rectangles and ripples. The nested classes are custom
 * SimpleDrawable subclasses that keep their own paints and state and call invalidateSelf whenever
 * a setter or animator changes that state. BillingItemBackground stacks BillingOutlineBackground
 * under a ripple and passes its checked flag down to the outline layer. InputBackground animates a
 * focus underline and places an optional icon, LoaderDrawable spins a bitmap-shaded circle, and
 * Tooltip draws a rounded bubble whose arrow grows in after a delay.
 */
package com.lanlarel.android.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.graphics.drawable.shapes.RectShape
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.annotation.ColorInt
import com.lanlarel.android.App
import com.lanlarel.android.R

object ViewsHelper {

    /**
     * Dimensions are read from Screen.dp once, when the object is initialized; some are kept as
     * Int and others converted to Float, so callers convert as needed.
     */
    internal val dp1 = Screen.dp(1).toFloat()
    internal val dp2 = Screen.dp(2).toFloat()
    private val dp4 = Screen.dp(4).toFloat()
    internal val dp5 = Screen.dp(5).toFloat()
    internal val dp8 = Screen.dp(8)
    private val dp10 = Screen.dp(10)
    private val dp12 = Screen.dp(12)
    internal val dp15 = Screen.dp(15).toFloat()
    internal val dp16 = Screen.dp(16).toFloat()
    private val dp23 = Screen.dp(23)
    private val dp27 = Screen.dp(27)
    private val dp28 = Screen.dp(28)
    internal val dp32 = Screen.dp(32)
    internal val dp48 = Screen.dp(48)
    internal val dp82 = Screen.dp(82)
    internal val dp150 = Screen.dp(150)

    /**
     * A getter, so every read builds a new drawable with its own bounds and state, unlike the vals
     * below.
     */
    val videochatControls: Drawable
        get() = VideochatControls(OvalShape())

    /**
     * One shared instance: any views that use it share its bounds and state, since a Drawable
     * holds these per instance.
     */
    val videochatControlsWhite: ShapeDrawable = VideochatControlsWhite(OvalShape())

    val videochatControlsRed: ShapeDrawable = VideochatControlsRed(OvalShape())

    val videochatInputBackground: ShapeDrawable = VideochatInputBackground(RectShape())

    private val controlsShapeDisabled: ShapeDrawable = ControlsShapeDisabled(OvalShape())

    private val controlsShapePurpleUnselected: ShapeDrawable = ControlsShapePurpleUnselected(OvalShape())

    val chatMessagesListDivider: ShapeDrawable = ChatMessagesListDivider(RectShape())

    private val grayOutline50dpBackground: ShapeDrawable = GrayOutline50dpBackground(this, RectShape())

    private val filled15dpBackground = getRoundedRect(0xffffffff.toInt(), dp15.toFloat())



    /**
     * A new placeholder is built per call; note the constructor takes strokeWidth, fillColor,
     * cornerColor in an order that differs from this function's parameters.
     */
    fun getMessagesPhotoAttachPlaceholder(cornerColor: Int, fillColor: Int, strokeWidth: Float): ShapeDrawable =
            MessagesPhotoAttachPlaceholder(this, strokeWidth, fillColor, cornerColor, RectShape())

    val simpleOvalPlaceholder: Drawable
        get() = SimpleOvalPlaceholder(OvalShape())

    val simpleColoredPlaceholder: Drawable
        get() = SimpleColoredPlaceholder(RectShape())

    val avatarPlaceholder: Drawable
        get() = AvatarPlaceholderDrawable(this)


    /**
     * A new anti-aliased filled oval each call, so changing its paint affects no other caller.
     */
    fun getColoredOval(@ColorInt color: Int): ShapeDrawable =
            ShapeDrawable(OvalShape()).apply {
                paint.isAntiAlias = true
                paint.style = Paint.Style.FILL
                paint.color = color
            }


    /**
     * The default radius is the Int dp8 converted to Float.
     */
    fun getRoundedRect(@ColorInt color: Int, radius: Float = dp8.toFloat()): GradientDrawable =
            GradientDrawable().apply {
                setColor(color)
                setCornerRadius(radius)
            }


    fun createRipple(rippleColor: Int, borderless: Boolean = false, cornerRadius: Float = 0f): Drawable =
            getRipple(rippleColor, borderless, cornerRadius)

    private fun getRipple(rippleColor: Int, borderless: Boolean, cornerRadius: Float): RippleDrawable {
        // Without a mask and without content, RippleDrawable draws an unbounded ripple; otherwise
        // MaskDrawable, built with the corner radius, limits where the ripple shows.
        val mask: Drawable? = if (borderless) null else createMaskDrawable(cornerRadius)
        return RippleDrawable(getPressedColorStateList(rippleColor), null, mask)
    }

    /**
     * The same ripple color for every state.
     */
    private fun getPressedColorStateList(@ColorInt rippleColor: Int): ColorStateList =
            ColorStateList.valueOf(rippleColor)

    private fun createMaskDrawable(cornerRadius: Float): MaskDrawable =
            MaskDrawable(cornerRadius)


    /**
     * Layer 0 is the outline and layer 1 a translucent ripple with 12dp corners; the setter casts
     * layer 0, so that layer order must stay.
     */
    class BillingItemBackground : LayerDrawable(arrayOf(BillingOutlineBackground(), createRipple(rippleColor = 0x3d4560e5, cornerRadius = dp12.toFloat()))) {

        var isChecked = false
            set(value) {
                field = value
                (getDrawable(0) as BillingOutlineBackground).isChecked = value
            }

        fun updatePaddingTop(value: Int) {
            // Both layers get the same top inset so the ripple stays aligned with the outline.
            setLayerInset(0, 0, value, 0, 0)
            setLayerInset(1, 0, value, 0, 0)
        }

    }

    class BillingOutlineBackground : SimpleDrawable() {

        companion object {
            /**
             * Stroke widths live in the companion, so all instances share them.
             */
            private val checkedWidth = Screen.dp(2).toFloat()
            private val uncheckedWidth = Screen.dp(0.5f).toFloat()
        }

        var isChecked = false
            set(value) {
                field = value
                refresh()
            }

        /**
         * The paint starts in the unchecked style to match isChecked = false, because refresh is
         * not called on construction.
         */
        private val outlinePaint = paintOf(0x29262629).apply {
            style = Paint.Style.STROKE
            strokeWidth = uncheckedWidth
        }

        override fun draw(canvas: Canvas) {
            // Insetting by half the stroke keeps the whole stroke inside; a checked 2dp stroke is
            // inset 1dp. The top also adds bounds.top, so a layer inset from updatePaddingTop
            // moves the outline down.
            val outlineHalfWidth = outlinePaint.strokeWidth / 2f
            canvas.drawRoundRect(outlineHalfWidth, bounds.top + outlineHalfWidth, canvas.width - outlineHalfWidth, canvas.height - outlineHalfWidth, dp12.toFloat(), dp12.toFloat(), outlinePaint)
        }

        private fun refresh() {
            // Checked gives an opaque color and 2dp stroke; unchecked gives a translucent color
            // and 0.5dp.
            val (color, strokeWidth) = if (isChecked) 0xff205af1.toInt() to checkedWidth else 0x29262629 to uncheckedWidth
            outlinePaint.color = color
            outlinePaint.strokeWidth = strokeWidth
            invalidateSelf()
        }

        /**
         * Only the outline paint receives the filter.
         */
        override fun setColorFilter(colorFilter: ColorFilter?) {
            outlinePaint.colorFilter = colorFilter
        }

        override fun getOpacity(): Int {
            return PixelFormat.TRANSLUCENT
        }
    }

    /**
     * Draws a filled rounded box with a gray bottom line and a colored focus line that grows
     * outward from the center, plus an optional icon on the right.
     */
    class InputBackground : SimpleDrawable() {

        companion object {
            private val CORNER_RADIUS = Screen.dp(12).toFloat()
            private val LINE_HEIGHT = Screen.dp(2).toFloat()
            private val LINE_PADDING = LINE_HEIGHT / 2f
            private val HORIZONTAL_PADDING = Screen.dp(16)
            private val VERTICAL_PADDING = Screen.dp(12)
            private val ICON_SIZE = Screen.dp(24)
            private val ICON_RIGHT_PADDING = Screen.dp(12)
            private val ICON_PADDING_LEFT = Screen.dp(4)
        }

        private var centerX = 0f
        private var focusedLeft = 0f
        private var focusedRight = 0f
        private var icon: Drawable? = null
        private var isFocused = false
        /**
         * Current focus line length, from 0 to the full width, set by focusedAnimation.
         */
        private var lineWidth = 0f
        private val bgPaint = paintOf(0xfff5f6fa.toInt())
        private val normalPaint = paintOf(0x3d9093a3).apply {
            strokeWidth = LINE_HEIGHT
        }
        private val focusedPaint = paintOf(0xff205af1.toInt()).apply {
            strokeWidth = LINE_HEIGHT
        }
        private val clipPath = Path()
        /**
         * A RectF copy of the bounds that hides Drawable.bounds inside this class; it is only
         * updated in onBoundsChange.
         */
        private val bounds = RectF()
        private val focusedAnimation = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 150
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener {
                // For example, halfway through (value 0.5) on a 300px-wide box, the line is 150px
                // long.
                lineWidth = bounds.width() * (it.animatedValue as Float)
                invalidateSelf()
            }
        }

        fun setIcon(drawable: Drawable?) {
            // Icon bounds are only recomputed when the reference changes, but the drawable is
            // always invalidated.
            val iconChanged = icon != drawable
            icon = drawable
            if (iconChanged) refreshIconBounds()
            invalidateSelf()
        }

        fun setFocused(focused: Boolean) {
            // The guard stops repeated calls from restarting the animation; reverse runs from the
            // current value back to 0.
            if (isFocused == focused) return
            isFocused = focused
            if (isFocused) focusedAnimation.start() else focusedAnimation.reverse()
        }

        override fun draw(canvas: Canvas) {
            canvas.drawRoundRect(bounds, CORNER_RADIUS, CORNER_RADIUS, bgPaint)

            // Saving before the clip lets restoreToCount drop it, so the icon below is drawn
            // unclipped.
            val rewindCount = canvas.save()
            clipPath.rewind()
            clipPath.addRoundRect(bounds, CORNER_RADIUS, CORNER_RADIUS, Path.Direction.CW)
            canvas.clipPath(clipPath)

            var saveCount = canvas.save()
            // With top 0, the line's y is height minus 1dp, so the 2dp stroke spans the last 2dp
            // of the box.
            canvas.translate(0f, bounds.height() - LINE_PADDING)
            canvas.drawLine(bounds.left, bounds.top, bounds.width(), bounds.top, normalPaint)
            canvas.restoreToCount(saveCount)

            saveCount = canvas.save()
            // The offset centers the line: with width 300 and lineWidth 100 it starts at 100 and
            // ends at 200.
            canvas.translate((bounds.width() / 2 - lineWidth / 2), bounds.height() - LINE_PADDING)
            canvas.drawLine(0f, bounds.top, lineWidth, bounds.top, focusedPaint)
            canvas.restoreToCount(saveCount)

            canvas.restoreToCount(rewindCount)

            icon?.draw(canvas)
        }

        override fun getPadding(padding: Rect): Boolean {
            // With an icon the right padding is 24 + 12 + 4 = 40dp; without one it is 16dp.
            val rightPadding = icon?.let { ICON_SIZE + ICON_RIGHT_PADDING + ICON_PADDING_LEFT } ?: HORIZONTAL_PADDING
            padding.set(HORIZONTAL_PADDING, VERTICAL_PADDING, rightPadding, VERTICAL_PADDING)
            return true
        }

        override fun onBoundsChange(bounds: Rect) {
            this.bounds.set(bounds)
            centerX = bounds.centerX().toFloat()
            focusedLeft = centerX
            focusedRight = bounds.right.toFloat()
            refreshIconBounds()
        }

        private fun refreshIconBounds() {
            // The icon box is 24dp wide and sits 12dp from the right edge; with a 48dp-tall box at
            // top 0 its height is 48 - 12 - 12 = 24dp.
            icon?.bounds?.set((bounds.right - ICON_RIGHT_PADDING - ICON_SIZE).toInt(), VERTICAL_PADDING,
                    (bounds.right - ICON_RIGHT_PADDING).toInt(), (bounds.bottom - VERTICAL_PADDING).toInt())
        }

        override fun getOpacity(): Int {
            return PixelFormat.TRANSLUCENT
        }
    }

    class LoaderDrawable : SimpleDrawable(), ValueAnimator.AnimatorUpdateListener {

        /**
         * One full turn every four seconds at constant speed, restarting forever until stop is
         * called.
         */
        private val animator = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = 4000L
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener(this@LoaderDrawable)
        }

        /**
         * The bitmap is decoded once per instance, and !! throws if decoding returns null.
         */
        private var bitmap = BitmapFactory.decodeResource(App.applicationContext.resources,R.drawable.material_progress_image)!!
        /**
         * CLAMP extends the edge pixels past the bitmap; the shader is placed from the canvas
         * origin, not from the bounds.
         */
        private val paint = paintOf().apply { shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) }
        private var rotation = 0f

        override fun draw(canvas: Canvas) {
            // The radius equals centerX, so the circle's diameter is the bounds width, using
            // integer halving.
            val centerX = (bounds.width() / 2).toFloat()
            val centerY = (bounds.height() / 2).toFloat()
            val saveCount = canvas.save()
            // The rotation is undone by restoreToCount so later drawing on the canvas is not
            // rotated.
            canvas.rotate(rotation, centerX, centerY)
            canvas.drawCircle(centerX, centerY, centerX, paint)
            canvas.restoreToCount(saveCount)
        }

        override fun onAnimationUpdate(animator: ValueAnimator) {
            rotation = animator.animatedValue as Float
            invalidateSelf()
        }

        override fun getOpacity(): Int {
            return PixelFormat.TRANSLUCENT
        }

        fun start() {
            animator.start()
        }

        fun stop() {
            // Cancelling leaves rotation at its last value, so a later redraw shows the spinner at
            // that angle.
            animator.cancel()
        }
    }

    class Tooltip : SimpleDrawable() {

        companion object {
            /**
             * ARROW_HEIGHT is also the arrow's half-width at its base.
             */
            val RADIUS = Screen.dp(8).toFloat()
            val ARROW_HEIGHT = Screen.dp(8).toFloat()
        }

        private var arrowPikePosition = 0f
        private var isDrawArrow = false
        private val paint = paintOf(-1)
        private val rect = RectF()
        private val arrowPath = Path()

        /**
         * Each call builds and starts a new animator; the arrow is drawn only once the start
         * callback sets isDrawArrow.
         */
        fun startAnimation() {
            ValueAnimator.ofFloat(0f, 1f).apply {
                addUpdateListener {
                    arrowPikePosition = it.animatedValue as Float
                    invalidateSelf()
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animator: Animator) {
                        isDrawArrow = true
                    }
                })
                startDelay = 500L
                duration = 500L
                interpolator = DecelerateInterpolator()
            }.start()
        }

        override fun draw(canvas: Canvas) {
            val width = bounds.width().toFloat()
            val height = bounds.height().toFloat()
            // The bubble starts ARROW_HEIGHT below the top, leaving room for the arrow.
            rect.set(0f, ARROW_HEIGHT, width, height)
            canvas.drawRoundRect(rect, RADIUS, RADIUS, paint)
            if (!isDrawArrow) return
            // the arrow tip rises above the bubble as the animation progresses
            val centerX = width / 2f
            arrowPath.rewind()
            arrowPath.moveTo(centerX - ARROW_HEIGHT, ARROW_HEIGHT)
            // With an 8dp arrow the tip's y is 8dp at value 0 (a flat arrow), 4dp at 0.5 and 0 at
            // 1.
            arrowPath.lineTo(centerX, ARROW_HEIGHT * (1f - arrowPikePosition))
            arrowPath.lineTo(centerX + ARROW_HEIGHT, ARROW_HEIGHT)
            arrowPath.close()
            canvas.drawPath(arrowPath, paint)
        }

        override fun getOpacity(): Int {
            return PixelFormat.TRANSLUCENT
        }
    }
}
