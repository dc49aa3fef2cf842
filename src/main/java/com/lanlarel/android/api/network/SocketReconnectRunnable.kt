/*
 * Marks the socket RECONNECTING, adds one to the shared Socket.reconnectionAttempts count, then
 * calls connect.
 */
package com.lanlarel.android.api.network

internal class SocketReconnectRunnable(private val socket: Socket) : Runnable {

    override fun run() {
        socket.changeState(Socket.State.RECONNECTING)
        Socket.reconnectionAttempts++
        socket.connect()
    }
}
