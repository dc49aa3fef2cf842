/*
 * Builds a TLS socket factory that hands certificate checks to the platform's X509 trust manager,
 * which is initialised from the key store returned by Network.store(). The extension function
 * installs that factory on an OkHttpClient builder. getFactory is the entry point. It first sets
 * systemTrustManager, then creates an SSLContext whose only trust manager is this object, so later
 * checks call through to that delegate.
 */
package com.lanlarel.android.api.network.secure

import android.os.Looper
import com.lanlarel.android.api.network.Network
import com.lanlarel.android.utils.loge
import okhttp3.OkHttpClient
import java.security.GeneralSecurityException
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class NetworkTrustManager : X509TrustManager {
    private var systemTrustManager: X509TrustManager? = null
    private lateinit var trustManagers: Array<TrustManager>

    /**
     * Call this before the factory is used, because it assigns the delegate that the check methods
     * forward to.
     */
    fun getFactory(): SSLSocketFactory {
        systemTrustManager = systemDefaultTrustManager()
        return createSslSocketFactory(this)
    }

    @Throws(CertificateException::class)
    override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) =
        systemTrustManager?.checkClientTrusted(chain, authType) ?: Unit

    @Throws(CertificateException::class)
    override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) =
        systemTrustManager?.checkServerTrusted(chain, authType) ?: Unit

    override fun getAcceptedIssuers(): Array<X509Certificate>? =
        systemTrustManager?.acceptedIssuers

    /**
     * If Network.store() or its store() gives null, init(null) falls back to the platform's
     * default CA certificates.
     */
    private fun systemDefaultTrustManager(): X509TrustManager {
        val store = Network.store()?.store()
        try {
            val instance = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            instance.init(store)
            trustManagers = instance.trustManagers

            return when {
                // Only a single X509TrustManager is accepted. Any other result throws
                // IllegalStateException, which the GeneralSecurityException handler below does not
                // catch.
                trustManagers.size == 1 && trustManagers[0] is X509TrustManager ->
                    trustManagers[0] as X509TrustManager
                else -> throw IllegalStateException("Unexpected default trust managers:${trustManagers.contentToString()}")
            }
        } catch (e: GeneralSecurityException) {
            throw AssertionError()
        }
    }

    private fun createSslSocketFactory(trustManager: TrustManager): SSLSocketFactory {
        try {
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, arrayOf(trustManager), null)
            // In SSLSessionContext a cache size of 0 means no limit. The timeout is in seconds, so
            // 900 is fifteen minutes.
            sslContext.clientSessionContext.sessionCacheSize = 0
            sslContext.clientSessionContext.sessionTimeout = 900
            return sslContext.socketFactory
        } catch (e: Exception) {
            throw AssertionError(e)
        }
    }

    companion object {
        val TAG = NetworkTrustManager::class.java.simpleName

        @JvmOverloads
        fun OkHttpClient.Builder.sslSocketFactory(trustManager: NetworkTrustManager? = null) {
            // Only logs when called on the main thread. The setup still runs.
            if (Looper.getMainLooper() == Looper.myLooper())
                this@Companion.loge(TAG, "error! don't call from main thread!")

            try {
                // A null argument makes a fresh manager for this builder.
                val manager = trustManager?:NetworkTrustManager()
                // The same object goes to OkHttp as both the socket factory's trust manager and
                // the X509TrustManager, so both see one delegate.
                sslSocketFactory(manager.getFactory(), manager)
            } catch (e: Exception) {

            }
        }
    }
}
