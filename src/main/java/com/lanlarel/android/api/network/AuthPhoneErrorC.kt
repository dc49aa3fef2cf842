/*
 * Runnable that reports the phone auth failure path: it posts authPhoneResponseState with false
 * and the error of the stored response.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.utils.NotificationCenter

class AuthPhoneErrorC(private val response : BaseResponse) : Runnable{
    override fun run() {
        NotificationCenter.postNotificationName(NotificationCenter.authPhoneResponseState, false, response.error)
    }
}
