/*
 * Forwards any click on the bound view to the activity's requestAddTime.
 */
package com.lanlarel.android.ui.activity.videochat

import android.view.View

internal class AddTimeClick(private val activity: VideoChatActivity) :
    (View) -> Unit {
  override fun invoke(view: View) {
    activity.requestAddTime()
  }
}
