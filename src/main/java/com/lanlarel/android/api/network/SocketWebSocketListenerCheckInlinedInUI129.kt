/*
 * When run, posts smsCodeConfirmationResponseState with true and the captured response, cast to
 * ConfirmResponse, as its payload.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.api.responses.ConfirmResponse
import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketListenerCheckInlinedInUI129(private val response: BaseResponse?) : Runnable {
    override fun run() {
        // A null response or one of another type makes the cast throw before anything is posted.
        NotificationCenter.postNotificationName(NotificationCenter.smsCodeConfirmationResponseState, true, response as ConfirmResponse)

    }
}
