/*
 * Runnable that, when run, posts myProfileResponse with a false flag and the error taken from the
 * held response.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.utils.NotificationCenter

internal class SocketWebSocketListener1CheckInlinedInUI70 constructor(

        private val response: BaseResponse
)
    : Runnable {
    override fun run() {
        NotificationCenter.postNotificationName(NotificationCenter.myProfileResponse, false, response.error)
    }

}
