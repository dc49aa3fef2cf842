/*
 * When run, posts myProfileResponse with the flag false followed by the held response's error
 * field.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.utils.NotificationCenter

class MyProfileErrorB(private val response : BaseResponse) : Runnable{
    override fun run() {
        NotificationCenter.postNotificationName(NotificationCenter.myProfileResponse, false, response.error)
    }
}
