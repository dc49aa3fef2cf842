/*
 * Runnable that starts the activity's keyboard height provider when run.
 */
package com.lanlarel.android.ui.activity.videochat

class OnStartRunnable(private val activity: VideoChatActivity) : Runnable {
    override fun run() {
        activity.keyboardHeightProvider.start()
    }
}
