/*
 * When run, posts a successful myProfileResponse that carries only the user field of the captured
 * response.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.api.responses.MyProfileResponse
import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketListenerCheckInlinedInUI130(private val response: BaseResponse?) : Runnable {
    override fun run() {
        // The cast throws, and nothing is posted, when response is null or is not a
        // MyProfileResponse.
        NotificationCenter.postNotificationName(NotificationCenter.myProfileResponse, true, (response as MyProfileResponse).user)

    }
}
