/*
 * Forwards any click on the bound view to the activity's likePartner.
 */
package com.lanlarel.android.ui.activity.videochat

import android.view.View

internal class LikeClick(private val activity: VideoChatActivity) :
    (View) -> Unit {
  override fun invoke(view: View) {
    activity.likePartner()
  }
}
