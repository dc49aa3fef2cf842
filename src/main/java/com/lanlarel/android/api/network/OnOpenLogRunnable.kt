/*
 * Runnable holding the socket listener; running it reads the listener's simple class name.
 */
package com.lanlarel.android.api.network

class OnOpenLogRunnable(private val outer: SocketWebSocketListener): Runnable {
    override fun run() {
        val name = outer.javaClass.simpleName
    }
}
