/*
 * When run, posts smsCodeConfirmationResponseState with true, passing listeners the stored
 * response as a ConfirmResponse.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.api.responses.ConfirmResponse
import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketListenerCheckInlinedInUI136(private val response: BaseResponse?) : Runnable {
    override fun run() {
        // If response is null or not a ConfirmResponse, the cast throws and no notification goes
        // out.
        NotificationCenter.postNotificationName(NotificationCenter.smsCodeConfirmationResponseState, true, response as ConfirmResponse)

    }
}
