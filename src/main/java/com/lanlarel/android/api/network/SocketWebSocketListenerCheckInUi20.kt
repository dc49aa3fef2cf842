/*
 * Runnable that posts smsCodeConfirmationResponseState with false and the held response's error,
 * which is read when run rather than at construction.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketListenerCheckInUi20(private val response: BaseResponse) : Runnable {

    override fun run() {
        NotificationCenter.postNotificationName(
            NotificationCenter.smsCodeConfirmationResponseState,
            false,
            response.error
        )
    }

}
