/*
 * When run, sends myProfileResponse through NotificationCenter with false and the error from the
 * response given at construction.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketListenerCheckInlinedInUI133(private val response: BaseResponse) : Runnable {
    override fun run() {
        NotificationCenter.postNotificationName(NotificationCenter.myProfileResponse, false, response.error)

    }
}
