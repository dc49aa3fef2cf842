/*
 * Runnable that, when run, posts authPhoneResponseState with false and the captured response's
 * error, so listeners receive the failure.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketListenerCheckInlinedInUI117(private val response: BaseResponse) : Runnable {
    override fun run() {
        NotificationCenter.postNotificationName(NotificationCenter.authPhoneResponseState, false, response.error)

    }
}
