/*
 * Shows caller content in a dialog whose body slides up from the bottom of the screen over a
 * semi-transparent dark backdrop. Any content passed to setContentView is wrapped in an inflated
 * coordinator layout whose sheet view is driven by a BottomSheetBehavior. The sheet starts hidden
 * and is expanded shortly after layout. Touching the backdrop or pressing back asks the behavior
 * to hide the sheet, and reaching the hidden state in the callback dismisses the dialog after the
 * registered dismiss listeners have run.
 */
package com.lanlarel.android.views

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lanlarel.android.R
import com.lanlarel.android.utils.backgroundColor
import java.util.ConcurrentModificationException

class CrslBottomSheet(context: Context) :
    AppCompatDialog(context, R.style.BottomSheetDialogTheme) {

    /**
     * Runs before any content is set, since window features must be requested before
     * setContentView. Dimming is cleared because the backdrop view supplies its own tint.
     */
    init {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    private lateinit var bottomSheet: ViewGroup
    private lateinit var container: FrameLayout
    private lateinit var coordinator: CoordinatorLayout
    private lateinit var bgView: View
    internal var isCancelable = true
        private set

    private var behavior: BottomSheetBehavior<ViewGroup>? = null
    /**
     * Initial state applied each time content is wrapped; starting hidden lets the delayed
     * expansion animate the sheet in.
     */
    private var behaviourState: Int? = BottomSheetBehavior.STATE_HIDDEN
    /**
     * Only a positive value replaces STATE_HIDDEN as the state that dismisses the dialog; the
     * default -1 keeps STATE_HIDDEN.
     */
    private var cancelBehaviorState = -1
    /**
     * Only a positive value is pushed to the behavior; -1 leaves the behavior's own peek height.
     */
    private var peekHeight = -1
    private val dismissListeners = mutableListOf<DialogInterface.OnDismissListener>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        window?.setGravity(Gravity.CENTER_HORIZONTAL)
    }

    override fun setContentView(view: View) {
        setContentView(view, null)
    }

    /**
     * Both overloads end here, so every content view is placed inside the sheet container rather
     * than directly in the window.
     */
    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        super.setContentView(wrapInBottomSheet(view, params))
    }

    /**
     * Each call inflates a fresh coordinator and replaces the lateinit views and the behavior, so
     * the callback and the backdrop always refer to the current layout.
     */
    private fun wrapInBottomSheet(view: View, params: ViewGroup.LayoutParams?): View {
        coordinator = LayoutInflater.from(context).inflate(R.layout.view_bottom_sheet, null)
                as CoordinatorLayout
        bottomSheet = coordinator.findViewById(R.id.design_bottom_sheet)
        bottomSheet.backgroundColor = Color.TRANSPARENT
        container = coordinator.findViewById(R.id.fl_container)
        behavior = BottomSheetBehavior.from(bottomSheet)
        behavior?.setBottomSheetCallback(mBottomSheetCallback)
        // A sheet that is not hideable cannot be swiped down to the hidden state, which is the
        // state that dismisses the dialog.
        behavior?.isHideable = isCancelable
        updateBehaviorPeekHeight()
        behavior?.skipCollapsed = true
        behavior?.state = behaviourState!!

        if (params == null) {
            container.addView(view, 0)
        } else {
            container.addView(view, 0, params)
        }

        bgView = coordinator.findViewById<View>(R.id.touch_outside)
        // onSlide later scales this view's alpha with how much of the screen the sheet covers.
        bgView.backgroundColor = 0xA3000000.toInt()
        bgView.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                if (isCancelable && isShowing) {
                    behavior?.state = BottomSheetBehavior.STATE_HIDDEN
                }
            }
        })
        // Expand shortly after layout so the sheet slides in from the bottom
        bottomSheet.postDelayed({
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }, 64)
        return coordinator
    }

    fun addOnDismissListener(listener: DialogInterface.OnDismissListener) {
        dismissListeners.add(listener)
    }

    /**
     * Calls the listeners from index 0 to lastIndex and checks the list size against its starting
     * count before each call. If a listener changes the list, the loop exits and
     * ConcurrentModificationException is thrown before the dialog is dismissed. With no listeners,
     * the dialog is dismissed straight away.
     */
    override fun dismiss() {
        val count = dismissListeners.size
        val lastIndex = dismissListeners.lastIndex
        if (lastIndex >= 0) {
            var i = 0
            while (dismissListeners.size == count) {
                dismissListeners[i].onDismiss(this)
                if (i == lastIndex) {
                    super.dismiss()
                    return
                }
                i++
            }
            throw ConcurrentModificationException()
        }
        super.dismiss()
    }

    private val mBottomSheetCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // With cancelBehaviorState at its default of -1, reaching STATE_HIDDEN from the
                // backdrop, back or a swipe dismisses the dialog.
                if (newState == (if (cancelBehaviorState > 0) cancelBehaviorState else BottomSheetBehavior.STATE_HIDDEN)) {
                    dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // This is the fraction of the coordinator height covered by the sheet. With bottom
                // 1000 and sheet top 400, diff is 0.6, so the backdrop fades out as the sheet
                // moves down.
                val diff = (coordinator.bottom - bottomSheet.top).toFloat() / coordinator.bottom
                bgView.alpha = diff
            }
        }

    private fun updateBehaviorPeekHeight() {
        if (peekHeight > 0) {
            behavior?.peekHeight = peekHeight
        }
    }

    /**
     * Back does not dismiss directly; it hides the sheet so the slide-out runs, and the callback
     * then dismisses the dialog.
     */
    override fun onBackPressed() {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }
}
