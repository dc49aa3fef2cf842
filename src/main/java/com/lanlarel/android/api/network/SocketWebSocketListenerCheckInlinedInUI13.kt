/*
 * Runnable that, when run, posts smsCodeConfirmationResponseState with false followed by the error
 * of the captured response.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketListenerCheckInlinedInUI13(private val response: BaseResponse) : Runnable {
    override fun run() {
        NotificationCenter.postNotificationName(NotificationCenter.smsCodeConfirmationResponseState, false, response.error)
    }
}
