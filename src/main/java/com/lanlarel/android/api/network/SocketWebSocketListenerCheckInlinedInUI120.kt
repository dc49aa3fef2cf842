/*
 * When run, posts authSocialResponseState with only the user from the captured ConfirmResponse,
 * with no true or false flag before it.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.ConfirmResponse
import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketListenerCheckInlinedInUI120(private val confirmResponse: ConfirmResponse) : Runnable {
    override fun run() {
        NotificationCenter.postNotificationName(NotificationCenter.authSocialResponseState, confirmResponse.user)

    }
}
