/*
 * When run, posts a successful myProfileResponse that carries the user taken from the captured
 * response.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.api.responses.MyProfileResponse
import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketListenerCheckInlinedInUI123(private val response: BaseResponse?) : Runnable {
    override fun run() {
        // Throws before posting if response is null or is not a MyProfileResponse.
        NotificationCenter.postNotificationName(NotificationCenter.myProfileResponse, true, (response as MyProfileResponse).user)

    }
}
