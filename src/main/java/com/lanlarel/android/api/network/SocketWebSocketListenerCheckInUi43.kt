/*
 * Runnable that posts authSocialResponseState with the confirm response's user as the only
 * argument after the name, passing no boolean flag.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.ConfirmResponse
import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketListenerCheckInUi43(private val confirmResponse: ConfirmResponse) : Runnable {

    override fun run() {
        NotificationCenter.postNotificationName(
            NotificationCenter.authSocialResponseState,
            confirmResponse.user
        )
    }

}
