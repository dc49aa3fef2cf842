/*
 * Runnable that posts authPhoneResponseState with the value true and nothing else attached.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketListenerCheckInUi37 : Runnable {

    override fun run() {
        NotificationCenter.postNotificationName(
            NotificationCenter.authPhoneResponseState,
            true
        )
    }

}
