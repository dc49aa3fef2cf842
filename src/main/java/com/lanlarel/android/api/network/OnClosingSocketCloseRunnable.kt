/*
 * Runnable that, when run, posts the socketClose notification through NotificationCenter with no
 * extra arguments.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.utils.NotificationCenter

class OnClosingSocketCloseRunnable: Runnable {
    override fun run() {
        NotificationCenter.postNotificationName(
            NotificationCenter.socketClose)
    }
}
