/*
 * Sets USER_LEAVE, suspends for one second, then calls startFindChat on the activity.
 */
package com.lanlarel.android.ui.activity.videochat

import kotlinx.coroutines.delay

class OnAction3(private val activity: VideoChatActivity) {
    suspend operator fun invoke() {
        activity.chatMode = ChatMode.USER_LEAVE

        delay(1000)
        activity.startFindChat()
    }
}
