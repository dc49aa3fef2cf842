/*
 * Runnable that posts authPhoneResponseState with the value true and no further payload.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketListenerCheckInUi2 : Runnable {

    override fun run() {
        NotificationCenter.postNotificationName(
            NotificationCenter.authPhoneResponseState,
            true
        )
    }

}
