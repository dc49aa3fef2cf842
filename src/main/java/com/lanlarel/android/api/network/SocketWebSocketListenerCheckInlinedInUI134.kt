/*
 * Posts authSocialResponseState with the user from the captured ConfirmResponse when run, with no
 * flag ahead of the user.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.ConfirmResponse
import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketListenerCheckInlinedInUI134(private val confirmResponse: ConfirmResponse) : Runnable {
    override fun run() {
        NotificationCenter.postNotificationName(NotificationCenter.authSocialResponseState, confirmResponse.user)

    }
}
