/*
 * Posts authPhoneResponseState with true and no further arguments when run.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketListenerCheckInlinedInUI128 : Runnable {
    override fun run() {
        NotificationCenter.postNotificationName(NotificationCenter.authPhoneResponseState, true)

    }
}
