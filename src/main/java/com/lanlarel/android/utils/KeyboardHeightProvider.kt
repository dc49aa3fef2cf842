package com.lanlarel.android.utils

import android.app.Activity
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

/**
 * Measures the soft keyboard with an invisible, zero-width popup that the keyboard resizes, so the
 * activity's own window need not resize. Heights go to the observer; 0 means closed.
 */
class KeyboardHeightProvider(private val activity: Activity?) : PopupWindow(activity) {

    private val popupView = View(activity)
    private var observer: KeyboardHeightObserver? = null
    private var keyboardHeight = 0

    init {
        contentView = popupView
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        inputMethodMode = INPUT_METHOD_NEEDED
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(0))
        popupView.viewTreeObserver.addOnGlobalLayoutListener { handleOnGlobalLayout() }
    }

    /** Shows the popup; call it once the activity's views are attached to a window. */
    fun start() {
        val parent = activity?.findViewById<View>(android.R.id.content) ?: return
        if (!isShowing && parent.windowToken != null) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    fun close() {
        observer = null
        dismiss()
    }

    fun setKeyboardHeightObserver(observer: KeyboardHeightObserver?) {
        this.observer = observer
    }

    private fun handleOnGlobalLayout() {
        val activity = activity ?: return
        val screenSize = Point()
        activity.windowManager.defaultDisplay.getSize(screenSize)
        val rect = Rect()
        popupView.getWindowVisibleDisplayFrame(rect)
        val height = (screenSize.y - rect.bottom).coerceAtLeast(0)
        if (height != keyboardHeight) {
            keyboardHeight = height
            observer?.onKeyboardHeightChanged(height, activity.resources.configuration.orientation)
        }
    }
}
