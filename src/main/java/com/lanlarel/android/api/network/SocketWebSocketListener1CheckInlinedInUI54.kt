/*
 * Runnable that, when run, posts authPhoneResponseState with a false flag followed by the error
 * carried by the held response.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.utils.NotificationCenter

internal class SocketWebSocketListener1CheckInlinedInUI54 constructor(

        private val response: BaseResponse
)
    : Runnable {
    override fun run() {
        NotificationCenter.postNotificationName(NotificationCenter.authPhoneResponseState, false, response.error)
    }

}
