/*
 * When run, posts a successful smsCodeConfirmationResponseState whose payload is the captured
 * response cast to ConfirmResponse.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.api.responses.ConfirmResponse
import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketListenerCheckInlinedInUI17(private val response: BaseResponse?) : Runnable {
    override fun run() {
        // The cast throws for a null response or a non-ConfirmResponse one, so then nothing is
        // posted.
        NotificationCenter.postNotificationName(NotificationCenter.smsCodeConfirmationResponseState, true, response as ConfirmResponse)
    }
}
