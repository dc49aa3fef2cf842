/*
 * Shows one or two round images, img1 and img2, overlapped in a FrameLayout, with a ring around
 * img2 cut out of img1 so the two read as separate avatars. Assigning mode resizes the images,
 * installs their rounded outlines and offsets img2 by margins. onLayout then records img2's center
 * and builds clipPath, which drawChild uses to clip img1. In SINGLE mode img2 is hidden and both
 * the clip path and the cut-out are skipped.
 */
package com.lanlarel.android.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import com.lanlarel.android.data.Photo
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.CanvasExtensionsKt.clipPathOut
import com.lanlarel.android.utils.getLocationInParent
import com.lanlarel.android.utils.loadAvatar
import com.lanlarel.android.utils.visible
import com.lanlarel.android.utils.vgLp

class CrslDoubleImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttrs: Int = 0
) : FrameLayout(context, attrs, defStyleAttrs) {

    private companion object {
        private val CLIP_THIN = Screen.dp(2)

        private val IMG_SIZE_DIAGONAL = Screen.dp(36)
        private val IMG_MARGIN_DIAGONAL = Screen.dp(14)
        private val IMG_RADIUS_DIAGONAL = (IMG_SIZE_DIAGONAL / 2).toFloat()
        /**
         * The cut-out circle is CLIP_THIN larger than img2's outline, which leaves a gap of that
         * width between the two images.
         */
        private val CLIP_RADIUS_DIAGONAL = IMG_RADIUS_DIAGONAL + CLIP_THIN

        private val IMG_SIZE_HORIZONTAL = Screen.dp(44)
        private val IMG_MARGIN_HORIZONTAL = Screen.dp(26)
        private val IMG_RADIUS_HORIZONTAL = (IMG_SIZE_HORIZONTAL / 2).toFloat()
        private val CLIP_RADIUS_HORIZONTAL = IMG_RADIUS_HORIZONTAL + CLIP_THIN

        private val IMG_SIZE_SINGLE = Screen.dp(48)
        private val IMG_RADIUS_SINGLE = (IMG_SIZE_SINGLE / 2).toFloat()

    }

    /**
     * Holds the sizes for each layout; SINGLE reuses the diagonal values, so a single image is
     * drawn at the diagonal size.
     */
    enum class Mode {

        SINGLE {
            override val imgMargin: Int
                get() = IMG_MARGIN_DIAGONAL

            override val imgSize: Int
                get() = IMG_SIZE_DIAGONAL

            override val radius: Float
                get() = IMG_RADIUS_DIAGONAL

            override val clipRadius: Float
                get() = CLIP_RADIUS_DIAGONAL

        },
        DIAGONAL {
            override val imgMargin: Int
                get() = IMG_MARGIN_DIAGONAL

            override val imgSize: Int
                get() = IMG_SIZE_DIAGONAL

            override val radius: Float
                get() = IMG_RADIUS_DIAGONAL

            override val clipRadius: Float
                get() = CLIP_RADIUS_DIAGONAL
        },
        HORIZONTAL {
            override val imgMargin: Int
                get() = IMG_MARGIN_HORIZONTAL

            override val imgSize: Int
                get() = IMG_SIZE_HORIZONTAL

            override val radius: Float
                get() = IMG_RADIUS_HORIZONTAL

            override val clipRadius: Float
                get() = CLIP_RADIUS_HORIZONTAL
        };

        abstract val imgMargin: Int

        abstract val imgSize: Int

        abstract val radius: Float

        abstract val clipRadius: Float

    }

    private var cx: Float = 0f
    private var cy: Float = 0f

    private val clipPath = Path()

    val img1: ImageView

    val img2: ImageView

    /**
     * The initializer does not run this setter, so margins and outlines are applied only after the
     * first assignment.
     */
    var mode: Mode = Mode.HORIZONTAL
        set(value) {
            field = value
            img1.layoutParams = img1.layoutParams.apply {
                height = value.imgSize
                width = value.imgSize
            }
            img1.updateOutline()
            img2.visible(value != Mode.SINGLE)
            // Example: HORIZONTAL gives img2 a left margin of IMG_MARGIN_HORIZONTAL and no top
            // margin, and since that margin is smaller than the image size the images overlap side
            // by side; DIAGONAL sets left and top to IMG_MARGIN_DIAGONAL, shifting img2 down and
            // right over img1's corner.
            if (mode != Mode.SINGLE) {
                img2.layoutParams = (img2.layoutParams as MarginLayoutParams).apply {
                    height = value.imgSize
                    width = value.imgSize
                }.updateMargins()
                img2.updateOutline()
            }
        }

    init {
        setWillNotDraw(false)
        layoutParams = vgLp(WRAP_CONTENT)
        img1 = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        addView(img1, vgLp(mode.imgSize, mode.imgSize))
        // With the default HORIZONTAL mode, img2 starts with the current account's small avatar.
        img2 = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            if (mode != Mode.SINGLE)
                loadAvatar(CrslAccountManager.get().photos, Photo.Size.SMALL)
        }
        addView(img2, vgLp(mode.imgSize, mode.imgSize))
    }

    /**
     * The provider reads mode each time the outline is queried, so the rounded rectangle follows
     * the current mode's size and radius.
     */
    private fun ImageView.updateOutline() {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) {
                outline.setRoundRect(0, 0, mode.imgSize, mode.imgSize, mode.radius)
            }
        }
        clipToOutline = true
    }

    private fun MarginLayoutParams.updateMargins() = apply {
        setMargins(mode.imgMargin, if (mode == Mode.DIAGONAL) mode.imgMargin else 0, 0, 0)
    }

    // img1 is drawn with a circle around img2 cut out of it
    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        return if (mode == Mode.SINGLE || child != img1) super.drawChild(canvas, child, drawingTime)
        else {
            // Saving and restoring around the clipped draw keeps the cut-out from applying to img2
            // or to anything drawn later.
            val saved = canvas.save()
            clipPathOut(canvas, clipPath)
            val draw = super.drawChild(canvas, child, drawingTime)
            canvas.restoreToCount(saved)
            draw
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // In SINGLE mode clipPath keeps whatever it held before, but drawChild does not use it
        // then.
        if (mode == Mode.SINGLE) return
        // img2's center is taken in this view's coordinates, the same space as the canvas
        // drawChild draws img1 on.
        with(img2.getLocationInParent(this)) {
            cx = exactCenterX()
            cy = exactCenterY()
        }
        // Reset is needed because addCircle appends, so each layout pass would otherwise add
        // another circle.
        clipPath.reset()
        clipPath.addCircle(cx, cy, mode.clipRadius, Path.Direction.CW)
    }

}
