/*
 * Posts a successful myProfileResponse that carries the user of the captured response when run.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.api.responses.MyProfileResponse
import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketListenerCheckInlinedInUI137(private val response: BaseResponse?) : Runnable {
    override fun run() {
        // The cast throws before posting when response is null or of another response type.
        NotificationCenter.postNotificationName(NotificationCenter.myProfileResponse, true, (response as MyProfileResponse).user)

    }
}
