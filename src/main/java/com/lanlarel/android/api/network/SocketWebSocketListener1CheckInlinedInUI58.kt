/*
 * Runnable that, when run, posts authPhoneResponseState through NotificationCenter with a single
 * true argument and nothing more.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.utils.NotificationCenter

internal class SocketWebSocketListener1CheckInlinedInUI58 constructor(

        )
    : Runnable {
    override fun run() {
        NotificationCenter.postNotificationName(NotificationCenter.authPhoneResponseState, true)
    }

}
