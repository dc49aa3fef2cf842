/*
 * When run, posts smsCodeConfirmationResponseState with false and the captured response's error,
 * so listeners see the confirmation as failed.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketListenerCheckInlinedInUI125(private val response: BaseResponse) : Runnable {
    override fun run() {
        NotificationCenter.postNotificationName(NotificationCenter.smsCodeConfirmationResponseState, false, response.error)

    }
}
