/*
 * When run, posts authSocialResponseState with just the user of the ConfirmResponse given at
 * construction, and no success flag.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.ConfirmResponse
import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketListenerCheckInlinedInUI127(private val confirmResponse: ConfirmResponse) : Runnable {
    override fun run() {
        NotificationCenter.postNotificationName(NotificationCenter.authSocialResponseState, confirmResponse.user)

    }
}
