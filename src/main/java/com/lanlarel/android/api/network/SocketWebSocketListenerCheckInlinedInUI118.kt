/*
 * When run, broadcasts a failed smsCodeConfirmationResponseState through NotificationCenter,
 * passing false and then the error carried on the captured response.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketListenerCheckInlinedInUI118(private val response: BaseResponse) : Runnable {
    override fun run() {
        NotificationCenter.postNotificationName(NotificationCenter.smsCodeConfirmationResponseState, false, response.error)

    }
}
