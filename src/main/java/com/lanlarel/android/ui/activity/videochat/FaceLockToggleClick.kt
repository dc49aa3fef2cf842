/*
 * Click handler that flips faceLockState: LOCKED becomes UNLOCKED, and any other state becomes
 * LOCKED.
 */
package com.lanlarel.android.ui.activity.videochat

import android.view.View

class FaceLockToggleClick(private val activity:VideoChatActivity) : (View) -> Unit { override fun invoke(view: View) { activity.faceLockState = if (activity.faceLockState == VideoChatActivity.FaceLockState.LOCKED) VideoChatActivity.FaceLockState.UNLOCKED else VideoChatActivity.FaceLockState.LOCKED } }
