/*
 * Shows a gender filter dialog whose three buttons map to positions 0, 1 and 2, stored in
 * Prefs.Global.genderFilterType. The companion's create passes the anchor's vertical side and
 * horizontal centre in the args bundle. initializeViews reads them to place the dialog and wires
 * the clicks, and onCreateActions then reapplies the stored position. Every change goes through
 * check, which saves a position and toggles the buttons only when it is allowed. Otherwise it
 * posts a notification to open the Filters rocket page.
 */
package com.lanlarel.android.ui.controller.main.videochat

import android.os.Bundle
import android.view.ViewTreeObserver
import com.lanlarel.android.R
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.data.billing.RocketPage
import com.lanlarel.android.ui.base.BaseController
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.createBundle
import com.lanlarel.android.utils.onClick
import com.lanlarel.android.utils.onClickWithLock
import com.lanlarel.android.views.FilterTypeButton
import kotlinx.android.synthetic.main.go_dialog_filter_gender.*

class GenderFilterDialogController(args: Bundle? = null) : BaseController(args) {

  override val contentResId: Int = R.layout.go_dialog_filter_gender

  // Read from args on each access; the "anchor_side" key must match the one written by create.
  private val anchorSide: Int get() = args.getInt("anchor_side")
  private val anchorCx: Float get() = args.getFloat("cx")

  override fun initializeViews() {
    flDialogContainer.anchorCx = anchorCx
    flDialogContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
      override fun onGlobalLayout() {
        // The bottom edge is only known after a layout pass with a real size, so the listener
        // waits for one and removes itself so the offset is applied once. With anchorSide 500,
        // bottom 300 and SPACE 24 px, translationY is 176, which puts the bottom 24 px above the
        // anchor.
        if (flDialogContainer.measuredWidth > 0 && flDialogContainer.measuredHeight > 0) {
          flDialogContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
          // Place the tooltip above the anchor position
          flDialogContainer.translationY = (anchorSide - flDialogContainer.bottom - SPACE).toFloat()
        }
      }
    })
    dialogBackground.onClickWithLock { popThisController() }

    btnBoth.type = FilterTypeButton.Type.BOTH
    btnBoth.onClick { check(0) }
    btnMale.type = FilterTypeButton.Type.MALE
    btnMale.onClick { check(1) }
    btnFemale.type = FilterTypeButton.Type.FEMALE
    btnFemale.onClick { check(2) }
  }

  override fun onCreateActions() {
    // If the stored position is 1 or 2 and there is no rocket boost, opening the dialog posts the
    // rocket notification instead of toggling a button.
    check(Prefs.Global.genderFilterType)
  }

  private fun check(position: Int) {
    // Positions 0 or below, and above 2, are stored without a boost check, but only 0, 1 and 2
    // toggle any button. Positions 1 and 2 need isHasRocketBoost.
    if (position <= 0 || 2 < position || CrslAccountManager.get().isHasRocketBoost) {
      Prefs.Global.genderFilterType = position
      when (position) {
        0 -> {
          btnBoth.toggle(true)
          btnMale.toggle(false)
          btnFemale.toggle(false)
        }
        1 -> {
          btnBoth.toggle(false)
          btnMale.toggle(true)
          btnFemale.toggle(false)
        }
        2 -> {
          btnBoth.toggle(false)
          btnMale.toggle(false)
          btnFemale.toggle(true)
        }
      }
    } else {
      NotificationCenter.postNotificationName(NotificationCenter.openRocketController, RocketPage.Filters)
    }
  }

  companion object {
    fun create(side: Int, cx: Float): GenderFilterDialogController {
      return GenderFilterDialogController(createBundle("anchor_side" to side, "cx" to cx))
    }

    /**
     * The gap in pixels kept between the dialog's bottom and the anchor side.
     */
    private val SPACE = Screen.dp(8)
  }
}
