/*
 * Posts myProfileResponse with false and the captured response's error when run; the response is
 * kept from construction until then.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketListenerCheckInlinedInUI119(private val response: BaseResponse) : Runnable {
    override fun run() {
        NotificationCenter.postNotificationName(NotificationCenter.myProfileResponse, false, response.error)

    }
}
