/*
 * Runnable bound to the socket listener, a request type string and the message text it carries.
 */
package com.lanlarel.android.api.network

class OnMessageRunnable(private val outer: SocketWebSocketListener,
                        private val requestType: String,
                        private val text: String): Runnable {
    override fun run() {
    }
}
