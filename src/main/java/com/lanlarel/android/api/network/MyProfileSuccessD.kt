/*
 * Posts myProfileResponse with true plus the user read from the response cast to
 * MyProfileResponse; a null response fails that cast.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.api.responses.MyProfileResponse
import com.lanlarel.android.utils.NotificationCenter

class MyProfileSuccessD(private val response : BaseResponse?) : Runnable{
    override fun run() {
        NotificationCenter.postNotificationName(NotificationCenter.myProfileResponse, true, (response as MyProfileResponse).user)
    }
}
