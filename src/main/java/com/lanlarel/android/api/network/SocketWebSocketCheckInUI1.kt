/*
 * Runnable that posts authSocialResponseState through NotificationCenter with only the user taken
 * from the stored ConfirmResponse, and no success flag.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.ConfirmResponse
import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketCheckInUI1 (private val confirmResponse: ConfirmResponse) : Runnable {

    override fun run() {
        NotificationCenter.postNotificationName(NotificationCenter.authSocialResponseState, confirmResponse.user)
    }
}
