/*
 * Runnable that posts myProfileResponse through NotificationCenter with true and the user taken
 * from the held response.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.api.responses.MyProfileResponse
import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketListenerCheckInUi18(private val response: BaseResponse?) : Runnable {

    /**
     * The response must be a non-null MyProfileResponse, or the cast throws before anything is
     * posted.
     */
    override fun run() {
        NotificationCenter.postNotificationName(
            NotificationCenter.myProfileResponse,
            true,
            (response as MyProfileResponse).user
        )
    }

}
