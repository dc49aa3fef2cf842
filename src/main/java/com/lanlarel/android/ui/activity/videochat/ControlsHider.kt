/*
 * Runnable that hides the activity's controls by setting controlsVisibility to false.
 */
package com.lanlarel.android.ui.activity.videochat

class ControlsHider(private val activity: VideoChatActivity) : Runnable {
    override fun run() {
        activity.controlsVisibility = false
    }
}
