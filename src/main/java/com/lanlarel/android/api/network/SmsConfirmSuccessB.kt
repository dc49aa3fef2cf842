/*
 * Unlike the social auth runnables, which pass only the user, this posts
 * smsCodeConfirmationResponseState with true and the entire ConfirmResponse object.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.api.responses.ConfirmResponse
import com.lanlarel.android.utils.NotificationCenter

class SmsConfirmSuccessB(private val response : BaseResponse?) : Runnable{
    override fun run() {
        NotificationCenter.postNotificationName(NotificationCenter.smsCodeConfirmationResponseState, true, response as ConfirmResponse)
    }
}
