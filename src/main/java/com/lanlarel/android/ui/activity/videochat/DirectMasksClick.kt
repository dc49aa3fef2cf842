/*
 * Any click on the bound view opens the masks picker by setting the activity's flag to true.
 */
package com.lanlarel.android.ui.activity.videochat

import android.view.View

internal class DirectMasksClick(private val activity: DirectCallActivity)
    : (View) -> Unit {
  override fun invoke(view: View) {
    activity.isMasksPickerOpened = true
  }
}
