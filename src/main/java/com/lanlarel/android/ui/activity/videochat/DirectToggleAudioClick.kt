/*
 * Each click flips the activity's audioIsEnabled flag, so two clicks bring it back to where it
 * started.
 */
package com.lanlarel.android.ui.activity.videochat

import android.view.View

internal class DirectToggleAudioClick(private val activity: DirectCallActivity)
    : (View) -> Unit {
  override fun invoke(view: View) {
    activity.audioIsEnabled = !activity.audioIsEnabled
  }
}
