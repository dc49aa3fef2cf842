/*
 * Runnable that posts smsCodeConfirmationResponseState with a true flag and the held response as
 * its payload.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.api.responses.ConfirmResponse
import com.lanlarel.android.utils.NotificationCenter

internal class SocketWebSocketListener1CheckInlinedInUI45 constructor(

        private val response: BaseResponse?
)
    : Runnable {
    override fun run() {
        // The response must be a non-null ConfirmResponse, or the cast throws when run executes.
        NotificationCenter.postNotificationName(NotificationCenter.smsCodeConfirmationResponseState, true, response as ConfirmResponse)
    }

}
