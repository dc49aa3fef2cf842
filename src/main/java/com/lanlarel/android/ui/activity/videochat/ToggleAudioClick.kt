/*
 * Click handler that flips isAudioEnabled on each tap.
 */
package com.lanlarel.android.ui.activity.videochat

import android.view.View

class ToggleAudioClick(private val activity:VideoChatActivity) : (View) -> Unit { override fun invoke(view: View) { activity.isAudioEnabled = activity.isAudioEnabled.not() } }
