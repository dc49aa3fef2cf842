/*
 * Forwards any click on the bound view to the activity's closeChat.
 */
package com.lanlarel.android.ui.activity.videochat

import android.view.View

internal class SkipClick(private val activity: VideoChatActivity) :
    (View) -> Unit {
  override fun invoke(view: View) {
    activity.closeChat()
  }
}
