/*
 * Runnable that posts authPhoneResponseState with false and the response's error, which is read
 * only when run, not at construction.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketListenerCheckInUi33(private val response: BaseResponse) : Runnable {

    override fun run() {
        NotificationCenter.postNotificationName(
            NotificationCenter.authPhoneResponseState,
            false,
            response.error
        )
    }

}
