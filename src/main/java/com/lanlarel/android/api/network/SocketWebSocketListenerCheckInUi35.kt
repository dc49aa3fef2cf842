/*
 * Runnable that posts myProfileResponse with false and the response's error, which is read when
 * run rather than when constructed.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketListenerCheckInUi35(private val response: BaseResponse) : Runnable {

    override fun run() {
        NotificationCenter.postNotificationName(
            NotificationCenter.myProfileResponse,
            false,
            response.error
        )
    }

}
