/*
 * Runnable that posts smsCodeConfirmationResponseState with true and the whole response, cast to
 * ConfirmResponse.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.api.responses.ConfirmResponse
import com.lanlarel.android.utils.NotificationCenter

class SocketWebSocketListenerCheckInUi31(private val response: BaseResponse?) : Runnable {

    /**
     * The cast throws if response is null or is not a ConfirmResponse, so nothing is posted then.
     */
    override fun run() {
        NotificationCenter.postNotificationName(
            NotificationCenter.smsCodeConfirmationResponseState,
            true,
            response as ConfirmResponse
        )
    }

}
