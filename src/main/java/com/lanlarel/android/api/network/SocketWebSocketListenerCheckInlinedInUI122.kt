/*
 * When run, posts a successful smsCodeConfirmationResponseState, giving listeners the whole
 * captured response as a ConfirmResponse.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.api.responses.ConfirmResponse
import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketListenerCheckInlinedInUI122(private val response: BaseResponse?) : Runnable {
    override fun run() {
        // The cast throws if response is null or not a ConfirmResponse, so nothing is posted then.
        NotificationCenter.postNotificationName(NotificationCenter.smsCodeConfirmationResponseState, true, response as ConfirmResponse)

    }
}
