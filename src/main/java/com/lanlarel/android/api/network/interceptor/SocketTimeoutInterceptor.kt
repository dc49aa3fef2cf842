/*
 * Counts consecutive socket timeouts across all calls through this interceptor. On each timeout it
 * stops further exchanges on the current call and its connection, then rethrows. Any successful
 * response resets the count to zero. Once three or more timeouts occur in a row, every idle
 * connection in the shared pool is evicted.
 */
package com.lanlarel.android.api.network.interceptor

import com.lanlarel.android.utils.loge
import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.connection.RealConnection
import okhttp3.internal.http.RealInterceptorChain
import java.io.IOException
import java.net.SocketTimeoutException

class SocketTimeoutInterceptor(
    private val connectionPool: ConnectionPool
) : Interceptor {
    @Volatile private var socketTimeoutCounter: Int = 0
    private val threshold: Int = 3

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val chainReal = chain as RealInterceptorChain
        try {
            val response = chainReal.proceed(chainReal.request())
            synchronized(this) { socketTimeoutCounter = 0 }
            return response
        } catch (exception: SocketTimeoutException) {
            // The increment and read happen together under the lock, so two threads timing out at
            // once see different counts.
            val timeouts = synchronized(this) { ++socketTimeoutCounter }
            loge(message = "SocketTimeoutException for ${chainReal.request().url()}")
            chainReal.transmitter().noMoreExchanges(exception)
            (chainReal.connection() as RealConnection).noNewExchanges()
            if (timeouts >= threshold) connectionPool.evictAll()
            throw exception
        }
    }
}
