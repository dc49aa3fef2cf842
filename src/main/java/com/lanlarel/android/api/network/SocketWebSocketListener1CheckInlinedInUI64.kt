/*
 * Runnable that posts authSocialResponseState carrying only the user from the held
 * ConfirmResponse, with no true or false flag before it.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.ConfirmResponse
import com.lanlarel.android.utils.NotificationCenter

internal class SocketWebSocketListener1CheckInlinedInUI64 constructor(

        private val confirmResponse: ConfirmResponse
)
    : Runnable {
    override fun run() {
        NotificationCenter.postNotificationName(NotificationCenter.authSocialResponseState, confirmResponse.user)
    }

}
