/*
 * Runnable that posts myProfileResponse with true and the response's user, which needs the
 * response to be a MyProfileResponse, or the cast throws ClassCastException.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.api.responses.MyProfileResponse
import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketCheckInUI11 (private val response: BaseResponse) : Runnable {
    override fun run() {
        NotificationCenter.postNotificationName(NotificationCenter.myProfileResponse, true, (response as MyProfileResponse).user)
    }
}
