/*
 * Runnable that posts smsCodeConfirmationResponseState with false and the error field of the
 * stored response.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketCheckInUI111 (private val response: BaseResponse) : Runnable {

    override fun run() {
        NotificationCenter.postNotificationName(NotificationCenter.smsCodeConfirmationResponseState, false, response.error)
    }
}
