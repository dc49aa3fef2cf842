/*
 * Runnable that posts authPhoneResponseState with true and no further payload.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketCheckInUI114 : Runnable {
    override fun run() {
        NotificationCenter.postNotificationName(NotificationCenter.authPhoneResponseState, true)
    }
}
