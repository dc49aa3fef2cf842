/*
 * Runnable that posts smsCodeConfirmationResponseState with true and the whole response, which
 * must be a ConfirmResponse, or the cast throws ClassCastException when run.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.api.responses.ConfirmResponse
import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketCheckInUI10 (private val response: BaseResponse) : Runnable {
    override fun run() {
        NotificationCenter.postNotificationName(NotificationCenter.smsCodeConfirmationResponseState, true, response as ConfirmResponse)
    }
}
