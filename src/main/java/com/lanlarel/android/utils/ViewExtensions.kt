/*
 * Extension helpers for Android views: layout-param builders, visibility toggles with optional
 * fade or circular-reveal animations, click wrappers, padding, margin and geometry utilities,
 * outline clipping, tinting, and Glide image loading. The image loaders all pass through one
 * private `loadInImageView`, which builds the `RequestOptions` (placeholder, error image, cache,
 * crop and corner transforms), attaches an optional success callback and starts the cross-faded
 * load. Click wrappers made by `withLock` all share the single `viewExtClickLock`.
 */
package com.lanlarel.android.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.ColorMatrixColorFilter
import android.graphics.Outline
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.lanlarel.android.R
import com.lanlarel.android.data.Photo

import java.io.File

import kotlin.math.max

/**
 * One lock for the whole process, created on first use; every listener built by `withLock`
 * competes for it, so a click on one view can block a click on another.
 */
internal val viewExtClickLock: TimeoutLock by lazy { TimeoutLock() }

fun vgLp(size: Int) = vgLp(size, size)

/**
 * With two positional Ints, Kotlin picks the `(width, height)` overload because it needs no
 * defaults. This one is reached only with three or more arguments or named ones: `vgLp(100, 8, 4)`
 * gives 100×100 with left margin 8 and top margin 4.
 */
fun vgLp(width: Int, left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) =
    vgLp(width).apply { setMargins(left, top, right, bottom) }

fun vgLp(width: Int, height: Int)
        = ViewGroup.MarginLayoutParams(width, height)

fun flLp(size: Int, gravity: Int)
        = flLp(size, size, gravity)

fun flLp(width: Int, height: Int, gravity: Int)
        = FrameLayout.LayoutParams(width, height, gravity)

fun llLp(size: Int)
        = llLp(size, size, 0f)

fun llLp(width: Int, height: Int)
        = llLp(width, height, 0f)

fun llLp(width: Int, height: Int, weight: Float)
        = LinearLayout.LayoutParams(width, height, weight)

fun View.gone()
        { visibility = View.GONE }

fun View.show()
        { visibility = View.VISIBLE }

fun View.hide()
        { visibility = View.INVISIBLE }

fun View.disable()
        { isEnabled = false }

fun View.enable()
        { isEnabled = true }

/**
 * Pairs the disabled state with reduced opacity; `enableWithAlpha` undoes both.
 */
fun View.disableWithAlpha() {
    disable()
    alpha = 0.48f
}

fun View.enableWithAlpha() {
    enable()
    alpha = 1.0f
}

/**
 * Runs only when the view is not already VISIBLE, so `onEnd` is not called for a view that is
 * already shown. Alpha is forced to 0 before the fade so it always starts from transparent.
 */
fun View.animateShow(duration: Long = 120L, onEnd: (() -> Unit)? = null) {
    if (visibility != View.VISIBLE) {
        show()
        alpha = 0f
        animate()
            .alpha(1f)
            .setDuration(duration)
            .withEndAction {
                alpha = 1f
                onEnd?.invoke()
            }
            .start()
    }
}

/**
 * Does nothing, and skips `onEnd`, unless the view is VISIBLE. Alpha is reset to 1 after the view
 * is gone so that a later plain `show()` displays it fully opaque.
 */
fun View.animateGone(duration: Long = 120L, onEnd: (() -> Unit)? = null) {
    if (visibility == View.VISIBLE) {
        animate()
            .alpha(0f)
            .setDuration(duration)
            .withEndAction {
                gone()
                alpha = 1f
                onEnd?.invoke()
            }
            .start()
    }
}

/**
 * Same as `animateGone` but ends INVISIBLE, so the view keeps its layout space.
 */
fun View.animateHide(duration: Long = 120L, onEnd: (() -> Unit)? = null) {
    if (visibility == View.VISIBLE) {
        animate()
            .alpha(0f)
            .setDuration(duration)
            .withEndAction {
                hide()
                alpha = 1f
                onEnd?.invoke()
            }
            .start()
    }
}

fun showGroup(vararg views: View) {
    views.forEach { it.show() }
}

fun goneGroup(vararg views: View) {
    views.forEach { it.gone() }
}

fun hideGroup(vararg views: View) {
    views.forEach { it.hide() }
}

fun animateShowGroup(vararg views: View) {
    animateShow(views)
}

fun animateGoneGroup(vararg views: View) {
    animateGone(views)
}


/**
 * Only views that were not VISIBLE are shown and set transparent first, but the animator drives
 * the alpha of every passed view, so all of them fade from 0 to 1 together over 120 ms.
 */
fun <T: View> animateShow(views: Array<out T>) {
    views.filter { it.visibility != View.VISIBLE }
        .forEach {
            it.show()
            it.alpha = 0f
        }

    val animator = ValueAnimator.ofFloat(0f, 1f)
    animator.duration = 120L
    animator.addUpdateListener { animation ->
        views.forEach { it.alpha = animation.animatedValue as Float }
    }
    animator.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            views.forEach { it.alpha = 1f }
        }
    })
    animator.start()
}

/**
 * No visibility check: every passed view fades from 1 to 0 and then becomes GONE with alpha
 * restored to 1.
 */
fun <T: View> animateGone(views: Array<out T>) {
    val animator = ValueAnimator.ofFloat(1f, 0f)
    animator.duration = 120L
    animator.addUpdateListener { animation ->
        views.forEach { it.alpha = animation.animatedValue as Float }
    }
    animator.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            views.forEach {
                it.gone()
                it.alpha = 1f
            }
        }
    })
    animator.start()
}

/**
 * Picks one of six paths. For example, `visible(false, useGone = false, animate = true)` runs
 * `animateHide`, which fades the view out and leaves it INVISIBLE.
 */
fun View.visible(isVisible: Boolean, useGone: Boolean = true, animate: Boolean = false) {
    if (isVisible) {
        if (animate) animateShow() else show()
    } else {
        if (useGone) {
            if (animate) animateGone() else gone()
        } else {
            if (animate) animateHide() else hide()
        }
    }
}

@SuppressLint("NewApi")
fun View.showWithCircularAnimation(anchor: View?) {
    val (cx, cy) = getAnimationAnchorCxCy(anchor)
    val startRadius = 0f
    // The radius is scaled beyond the larger side so the circle still covers the corners when it
    // grows from an off-centre anchor; for a 100×200 view it ends at 240. It relies on the view
    // having been measured, and a zero measured size gives a zero radius.
    val endRadius = max(measuredWidth, measuredHeight) * 1.2f
    show()
    val animator = animateCircular(cx, cy, startRadius, endRadius)
    animator.start()
}

@SuppressLint("NewApi")
fun View.goneWithCircularAnimation(anchor: View?) {
    val (cx, cy) = getAnimationAnchorCxCy(anchor)
    val startRadius = max(measuredWidth, measuredHeight) * 1.2f
    val endRadius = 0f
    // The view stays visible while the circle shrinks and is set GONE only when the animator ends.
    val animator = animateCircular(cx, cy, startRadius, endRadius)
    animator.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            gone()
        }
    })
    animator.start()
}

@SuppressLint("NewApi")
private fun View.animateCircular(cx: Int, cy: Int, startRadius: Float, endRadius: Float): Animator {
    val animator = ViewAnimationUtils.createCircularReveal(this, cx, cy, startRadius, endRadius)
    animator.duration = 170L
    animator.interpolator = AccelerateDecelerateInterpolator()
    return animator
}

/**
 * The anchor's centre comes from its `x`/`y` plus half its size, using integer division: x = 40
 * and width = 50 give cx = 65. A null anchor falls back to the centre of this view's measured
 * size.
 */
private fun View.getAnimationAnchorCxCy(anchor: View?) = anchor?.let { anchor ->
    val anchorCx = anchor.x + (anchor.width / 2)
    val anchorCy = anchor.y + (anchor.height / 2)
    anchorCx.toInt() to anchorCy.toInt()
} ?: run {
    measuredWidth / 2 to measuredHeight / 2
}

fun View.setBackgroundColor(color: Int) {
    setBackgroundColor(color)
}

fun View.setBackgroundId(resId: Int) {
    setBackgroundResource(resId)
}

fun View.onClick(action: (View) -> Unit)
        = setOnClickListener(action)

fun View.onClickWithLock(action: (View) -> Unit)
        = setOnClickListener(action.withLock())

/**
 * The wrapped action runs only when `tryLock` on the shared lock returns true; otherwise the click
 * is dropped.
 */
fun ((View) -> Unit).withLock(): View.OnClickListener = View.OnClickListener { view ->
    if (viewExtClickLock.tryLock()) {
        this(view)
    }
}

/**
 * Returning true marks the long click as handled.
 */
fun View.onLongClick(action: (View) -> Unit)
        = setOnLongClickListener {
            action(it)
            true
        }

/**
 * Reorders the arguments so the action can be a trailing lambda; the lambda is wrapped in the
 * `Runnable` that `View.postDelayed` expects.
 */
fun View.postDelayed(delayMillis: Long, action: () -> Unit)
        = postDelayed({ action() }, delayMillis)

fun View.setPadding(padding: Int) {
    setPadding(padding, padding, padding, padding)
}

/**
 * Each side defaults to its current padding, so only the named sides change.
 */
fun View.updatePadding(
    left: Int = paddingLeft,
    top: Int = paddingTop,
    right: Int = paddingRight,
    bottom: Int = paddingBottom
) {
    setPadding(left, top, right, bottom)
}

/**
 * Each side defaults to its current margin, so `setMargin(top = 8)` changes only the top.
 */
fun ViewGroup.MarginLayoutParams.setMargin(
    left: Int = leftMargin,
    top: Int = topMargin,
    right: Int = rightMargin,
    bottom: Int = bottomMargin
) {
    setMargins(left, top, right, bottom)
}

/**
 * Fills the rect with the part of the view that is visible, in global coordinates; the Boolean
 * returned by `getGlobalVisibleRect` is discarded.
 */
fun View.getLocationOnScreen(): Rect = Rect().also {
    this.getGlobalVisibleRect(it)
}

/**
 * Starts from the drawing rect, which includes this view's scroll offset, and converts it into the
 * parent's coordinates. `parent` must be an ancestor of this view, otherwise the framework throws
 * IllegalArgumentException.
 */
fun View.getLocationInParent(parent: ViewGroup): Rect = Rect().also {
    this.getDrawingRect(it)
    parent.offsetDescendantRectToMyCoords(this, it)
}

/**
 * Forces both dimensions with EXACTLY specs, so the view's own size preferences are ignored.
 */
fun View.measureExactly(establishedWidth: Int, establishedHeight: Int) {
    val exactWidth = View.MeasureSpec.makeMeasureSpec(establishedWidth, View.MeasureSpec.EXACTLY)
    val exactHeight = View.MeasureSpec.makeMeasureSpec(establishedHeight, View.MeasureSpec.EXACTLY)
    this.measure(exactWidth, exactHeight)
}

@SuppressLint("NewApi")
fun ViewGroup.setOutline(radius: Int) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // The outline is computed from the view's current size each time it is requested, so
            // the rounded clip follows resizes.
            outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
        }
    }
    clipToOutline = true
    setWillNotDraw(true)
}

@SuppressLint("NewApi")
fun View.setOutline(radius: Int) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
        }
    }
    clipToOutline = true
}

fun ImageView.setSrc(drawable: Drawable?) {
    setImageDrawable(drawable)
}

fun ImageView.setSrcId(resId: Int) {
    setImageResource(resId)
}

fun ImageView.tint(color: Int) {
    setColorFilter(color, PorterDuff.Mode.SRC_IN)
}

/**
 * A null colour removes any colour filter; otherwise SRC_IN paints the image's visible pixels in
 * that colour.
 */
fun ImageView.setTint(color: Int?) {
    color?.let(this::tint) ?: clearColorFilter()
}

fun ImageView.enableGrayscale() {
    // Saturation 0 maps every colour to grey.
    val m = ObservableColorMatrix()
    m.setSaturation(0f)
    colorFilter = ColorMatrixColorFilter(m)
}

fun ImageView.disableGrayscale() {
    // This clears every colour filter, including a tint set by `tint`.
    colorFilter = null
}

fun ImageView.load(file: File) {
    context.glideRequestManager
        .asBitmap()
        .load(file)
        .centerCrop()
        .transition(BitmapTransitionOptions.withCrossFade(150))
        .into(this)
}

/**
 * Uses only the first photo, picking its URL by `imageSize`. An empty list loads the placeholder
 * resource through the same circular path. `placeholder = false` means no interim placeholder is
 * shown while loading.
 */
fun ImageView.loadAvatarCircle(photos: List<Photo>, imageSize: Photo.Size, onLoaded: (() -> Unit)? = null) {
    val managerRequest = context.glideRequestManager
        .asBitmap()

    val requestBuilder = if (photos.isNotEmpty()) {
        val url = photos[0].run {
            when (imageSize) {
                Photo.Size.SMALL -> smallUrl
                Photo.Size.MEDIUM -> mediumUrl
                Photo.Size.LARGE -> largeUrl
            }
        }
        managerRequest.load(url)
    } else {
        managerRequest.load(R.drawable.avatar_placeholder)
    }
    loadInImageView(this, requestBuilder, circle = true, placeholder = false, onLoaded = onLoaded)
}

/**
 * With an empty list nothing is loaded and the view keeps whatever image it already had.
 */
fun ImageView.loadAvatar(photos: List<Photo>, imageSize: Photo.Size) {
    if (photos.isNotEmpty()) {
        val managerRequest = context.glideRequestManager
            .asBitmap()

        val url = photos[0].run {
            when (imageSize) {
                Photo.Size.SMALL -> smallUrl
                Photo.Size.MEDIUM -> mediumUrl
                Photo.Size.LARGE -> largeUrl
            }
        }

        loadInImageView(this, managerRequest.load(url), false, false)
    }
}

fun ImageView.loadCircle(url: String, placeholder: Boolean = true, drawable: Drawable? = null, onLoaded: (() -> Unit)? = null) {
    // `circle` is left at its default of true, so the image is cropped to a circle.
    loadInternal(context.glideRequestManager, url, placeholder = placeholder, drawable = drawable, rounded = 0, onLoaded = onLoaded)
}

fun ImageView.load(url: String, placeholder: Boolean = true, drawable: Drawable? = null, crop: Boolean = true, rounded: Int = 0, onLoaded: (() -> Unit)? = null) {
    loadInternal(context.glideRequestManager, url, false, placeholder, drawable, crop, rounded, onLoaded)
}

fun ImageView.loadInternal(manager: RequestManager, url: String, circle: Boolean = true, placeholder: Boolean = true, drawable: Drawable? = null, crop: Boolean = true, rounded: Int = 0, onLoaded: (() -> Unit)? = null) {
    val requestBuilder = manager
        .asBitmap()
        .load(url)

    loadInImageView(this, requestBuilder, circle, placeholder, drawable, crop, rounded, false, onLoaded)
}

fun ImageView.loadInternal(manager: RequestManager, bytes: ByteArray, circle: Boolean = true, placeholder: Boolean = true, drawable: Drawable? = null, crop: Boolean = true, rounded: Int = 0, noCache: Boolean = false, onLoaded: (() -> Unit)? = null) {
    val requestBuilder = manager
        .asBitmap()
        .load(bytes)

    loadInImageView(this, requestBuilder, circle, placeholder, drawable, crop, rounded, noCache, onLoaded)
}

/**
 * `circle` takes precedence over `rounded`; `rounded` applies only when it is positive. The error
 * image and cross-fade always apply, and `noCache` turns off disk caching entirely.
 */
private fun loadInImageView(view: ImageView, requestBuilder: RequestBuilder<Bitmap>, circle: Boolean, placeholder: Boolean, drawable: Drawable? = null, crop: Boolean = true, rounded: Int = 0, noCache: Boolean = false, onLoaded: (() -> Unit)? = null) {
    val requestOptions = RequestOptions().apply {
        // When `drawable` is non-null, `placeholder(drawable)` sets it and returns the non-null
        // options, so the default placeholder is skipped. The default oval or coloured placeholder
        // is used only when no drawable is given and `placeholder` is true.
        if (drawable == null || placeholder(drawable) == null) {
            if (placeholder) {
                placeholder(if (circle) ViewsHelper.simpleOvalPlaceholder else ViewsHelper.simpleColoredPlaceholder)
            }
        }
        error(R.drawable.wavy_error)
        diskCacheStrategy(if (noCache) DiskCacheStrategy.NONE else DiskCacheStrategy.ALL)
        if (crop) {
            centerCrop()
        }
        if (circle) {
            transform(CircleCrop())
        } else if (rounded > 0) {
            // With `crop`, the image is centre-cropped before its corners are rounded; without it,
            // only the corners are rounded.
            if (crop) transform(CenterCrop(), RoundedCorners(rounded)) else transform(RoundedCorners(rounded))
        }
    }

    if (onLoaded != null) {
        // Both callbacks return false, so Glide still delivers the bitmap or error image to the
        // view itself. `onLoaded` runs on success only, never on failure.
        requestBuilder.addListener(object: RequestListener<Bitmap> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean = false

            override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                onLoaded()
                return false
            }
        })

    }

    requestBuilder
        .apply(requestOptions)
        .transition(BitmapTransitionOptions.withCrossFade(150))
        .into(view)
}

/**
 * Scrolling is possible when the content range exceeds the visible extent; if they are equal,
 * everything fits.
 */
fun RecyclerView.canScrollVertical()
        = computeVerticalScrollExtent() != computeVerticalScrollRange()

val RecyclerView.lastVisibleViewHolder: RecyclerView.ViewHolder?
    get() {
        // A missing layout manager also fails this check and throws.
        if (layoutManager !is LinearLayoutManager) throw IllegalStateException("LayoutManager must be instance of LinearLayoutManager")
        // Returns null when there is no adapter or it has no items. Otherwise the last visible
        // position is looked up among the attached view holders.
        if (adapter != null && adapter!!.itemCount > 0) {
            val manager = layoutManager as LinearLayoutManager?
            return findViewHolderForAdapterPosition(manager!!.findLastVisibleItemPosition())
        }
        return null
    }

fun EditText.setMaxLength(maxLength: Int) {
    // Existing length filters are removed so only the new limit applies; the new filter goes first
    // and the other filters keep their order.
    val array = filters.filter { it !is InputFilter.LengthFilter }.toTypedArray()
    filters = arrayOf(InputFilter.LengthFilter(maxLength), *array)
}

val ViewGroup.isHasVisibleChild: Boolean
    get() {
        // Checks only direct children, and only VISIBLE counts (INVISIBLE does not); a group with
        // no children gives false.
        for (i in 0 until childCount) {
            if (getChildAt(i).visibility == View.VISIBLE) {
                return true
            }
        }
        return false
    }
