/*
 * Hands out OkHttp builders that share one connection pool, 25-second connect, read and write
 * timeouts, a logging interceptor set to NONE, and a socket-timeout network interceptor. The SSL
 * socket factory comes from NetworkTrustManager. The NetworkKeyStore is created lazily, once per
 * process, on the first call to createBuilder or store.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.network.interceptor.SocketTimeoutInterceptor
import com.lanlarel.android.api.network.secure.NetworkKeyStore
import com.lanlarel.android.api.network.secure.NetworkTrustManager
import com.lanlarel.android.utils.getAppCtx
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object Network {

    /**
     * Volatile so that the unlocked null check in initNetworkFileSystem sees a store published by
     * another thread.
     */
    @Volatile
    private var store: NetworkKeyStore? = null

    private val DEFAULT_TIMEOUT_MS: Long = TimeUnit.SECONDS.toMillis(25)

    /**
     * Keeps up to 5 idle connections for 3 minutes and is shared by every builder this object
     * returns.
     */
    private val CONNECTION_POOL: ConnectionPool = ConnectionPool(5, 3, TimeUnit.MINUTES)

    private val LOGGING_INTERCEPTOR: HttpLoggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.NONE
    }

    private var sslPinningEnabled: Boolean = true

    /**
     * Each call returns a fresh builder that callers can still adjust before build(). The key
     * store is initialised before any setting is applied.
     */
    fun createBuilder() : OkHttpClient.Builder {
        val okHttpBuilder = OkHttpClient.Builder()
        initNetworkFileSystem()

        okHttpBuilder.connectTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
        okHttpBuilder.readTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
        okHttpBuilder.writeTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)

        okHttpBuilder.connectionPool(CONNECTION_POOL)

        okHttpBuilder.addInterceptor(LOGGING_INTERCEPTOR)
        okHttpBuilder.addNetworkInterceptor(SocketTimeoutInterceptor(CONNECTION_POOL))

        with(NetworkTrustManager) { okHttpBuilder.sslSocketFactory() }

        return okHttpBuilder
    }

    fun store() : NetworkKeyStore? {
        initNetworkFileSystem()
        return store
    }

    private fun initNetworkFileSystem() {
        // Fast path that skips locking once the store exists. The second check inside synchronized
        // stops two threads that both saw null from creating two stores.
        if (store != null) {
            return
        }
        synchronized(Network::class.java) {
            if (store == null) {
                store = NetworkKeyStore(
                    getAppCtx(),
                    sslPinningEnabled
                )
            }
        }
    }

}
