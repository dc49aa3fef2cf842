/*
 * When run, posts authPhoneResponseState with true and nothing else.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketListenerCheckInlinedInUI135 : Runnable {
    override fun run() {
        NotificationCenter.postNotificationName(NotificationCenter.authPhoneResponseState, true)

    }
}
