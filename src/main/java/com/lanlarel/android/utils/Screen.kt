package com.lanlarel.android.utils

import android.os.Build
import android.view.View
import kotlin.math.ceil

/**
 * Display sizes in pixels, read from the application context. They are read once on first use
 * (object and static initialisers read them) and again on every checkDisplaySize.
 */
object Screen {

    private var density = 1f

    var width = 0
        private set

    var height = 0
        private set

    var statusBarHeight = 0
        private set

    init {
        checkDisplaySize()
    }

    fun checkDisplaySize() {
        val resources = appCtx.resources
        val metrics = resources.displayMetrics
        density = metrics.density
        width = metrics.widthPixels
        height = metrics.heightPixels
        val statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android")
        statusBarHeight = if (statusBarId > 0) resources.getDimensionPixelSize(statusBarId) else 0
    }

    /**
     * Rounded up, so any non-zero size is at least one pixel: 0.5dp at density 1 gives 1.
     */
    fun dp(value: Int): Int = dp(value.toFloat())

    fun dp(value: Float): Int = if (value == 0f) 0 else ceil(density * value).toInt()

    fun width() = width

    fun height() = height

    @JvmName("widthPx")
    fun getWidth() = width

    @JvmName("statusBarHeightPx")
    fun getStatusBarHeight() = statusBarHeight

    /**
     * The bottom system inset of the view's window that stays when the keyboard opens (the
     * navigation bar); 0 before the view is attached.
     */
    fun getViewInset(view: View): Int =
        if (Build.VERSION.SDK_INT >= 23) view.rootWindowInsets?.stableInsetBottom ?: 0 else 0
}
