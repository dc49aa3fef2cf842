/*
 * When run, posts authSocialResponseState with only the user from the captured ConfirmResponse,
 * and no true or false flag.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.ConfirmResponse
import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketListenerCheckInlinedInUI15(private val confirmResponse: ConfirmResponse) : Runnable {
    override fun run() {
        NotificationCenter.postNotificationName(NotificationCenter.authSocialResponseState, confirmResponse.user)
    }
}
