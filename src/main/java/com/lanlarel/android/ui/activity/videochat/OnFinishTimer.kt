/*
 * Zero-argument callback that closes the chat by calling the activity's closeChat.
 */
package com.lanlarel.android.ui.activity.videochat

class OnFinishTimer(private val activity: VideoChatActivity) : () -> Unit {
    override fun invoke() {
        activity.closeChat()
    }
}
