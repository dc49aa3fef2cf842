/*
 * Runnable that posts myProfileResponse with a true flag and the user taken from the held
 * response.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.api.responses.MyProfileResponse
import com.lanlarel.android.utils.NotificationCenter

internal class SocketWebSocketListener1CheckInlinedInUI53 constructor(

        private val response: BaseResponse?
)
    : Runnable {
    override fun run() {
        // The cast throws unless the response is a non-null MyProfileResponse, and only its user
        // is sent, not the whole response.
        NotificationCenter.postNotificationName(NotificationCenter.myProfileResponse, true, (response as MyProfileResponse).user)
    }

}
