/*
 * Each run posts authPhoneResponseState carrying just true; the class takes no constructor
 * arguments.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.utils.NotificationCenter

class AuthPhoneSuccessE : Runnable{
    override fun run() {
        NotificationCenter.postNotificationName(NotificationCenter.authPhoneResponseState, true)
    }
}
