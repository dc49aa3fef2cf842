/*
 * Opens the gender filter dialog anchored to the filter button. It stops the chat search, reads
 * the button's on-screen rectangle, and passes the rectangle's top edge and horizontal center to
 * the dialog factory.
 */
package com.lanlarel.android.ui.activity.videochat

import android.view.View
import com.lanlarel.android.ui.controller.main.videochat.GenderFilterDialogController
// android-all also has a hidden member getLocationOnScreen(): IntArray, which would win over the extension
import com.lanlarel.android.utils.getLocationOnScreen as getLocationRectOnScreen
import com.lanlarel.android.utils.listenLifecycle

internal class FilterClick(
  private val withActivity: VideoChatActivity, private val activity: VideoChatActivity) : (View) -> Unit {
  override fun invoke(view: View) {
    withActivity.stopFindChat()
    // Here y is the rectangle's top and centerX is its exact center as a float.
    val (y, centerX) = withActivity.btnFilter.getLocationRectOnScreen().let { it.top to it.exactCenterX() }
    withActivity.openController(
      GenderFilterDialogController.create(y, centerX).apply {
        // The two lambdas stop and then restart the chat search on the activity field.
        listenLifecycle(
          {
            this@FilterClick.activity.stopFindChat()
          },

          {
            this@FilterClick.activity.startFindChat()
          }
        )
      }
    )
  }
}
