/*
 * Runnable that, when run, posts smsCodeConfirmationResponseState with a false flag followed by
 * the error from the held response.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.utils.NotificationCenter

internal class SocketWebSocketListener1CheckInlinedInUI6 constructor(

        private val response: BaseResponse
)
    : Runnable {
    override fun run() {
        NotificationCenter.postNotificationName(NotificationCenter.smsCodeConfirmationResponseState, false, response.error)
    }

}
