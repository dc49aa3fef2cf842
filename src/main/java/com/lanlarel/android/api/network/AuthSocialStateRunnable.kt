/*
 * Runnable that, when run, posts the authSocialResponseState notification through
 * NotificationCenter, passing the user taken from the captured confirm response.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.responses.ConfirmResponse
import com.lanlarel.android.utils.NotificationCenter

class AuthSocialStateRunnable(private val confirmResponse: ConfirmResponse):
    Runnable {
    override fun run() {
        NotificationCenter.postNotificationName(
            NotificationCenter.authSocialResponseState,
            confirmResponse.user
        )
    }
}
