/*
 * Posts authSocialResponseState carrying the user read from the stored ConfirmResponse at run
 * time, not at construction, each time run is called.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.ConfirmResponse
import com.lanlarel.android.utils.NotificationCenter

class AuthSocialUserPostC(private val confirmResponse: ConfirmResponse) : Runnable{
    override fun run() {
        NotificationCenter.postNotificationName(NotificationCenter.authSocialResponseState, confirmResponse.user)
    }
}
