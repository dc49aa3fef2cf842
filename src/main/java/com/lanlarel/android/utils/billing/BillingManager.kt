/*
 * Wraps the callback-based BillingClient in suspend functions that turn every non-OK response code
 * into an exception built by BillingExceptionFactory. Each public query, purchase or consume call
 * first suspends in connectIfNeeded until the client is connected. Purchase updates reported by
 * the client are forwarded into a conflated broadcast channel on the main scope, which callers
 * read through getChannel. Calling destroy ends the connection, closes the channel and cancels the
 * scope.
 */
package com.lanlarel.android.utils.billing

import android.app.Activity

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.lanlarel.android.utils.appCtx
import com.lanlarel.android.utils.billing.exception.BillingExceptionFactory
import com.lanlarel.android.utils.billing.exception.BillingServiceDisconnectedException

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class BillingManager : PurchasesUpdatedListener, CoroutineScope by MainScope() {
    /**
     * Built lazily on first use and registers this object as the purchase listener, so every
     * purchase update reaches onPurchasesUpdated.
     */
    private val client: BillingClient by lazy {
        BillingClient.newBuilder(appCtx)
            .enablePendingPurchases()
            .setListener(this)
            .build()
    }

    /**
     * Conflated, so only the most recent purchase list is kept and a new subscriber starts from
     * it.
     */
    private val channel = ConflatedBroadcastChannel<List<Purchase>>()

    /**
     * The result code is not checked; only a null list is dropped.
     */
    override fun onPurchasesUpdated(result: BillingResult, list: MutableList<Purchase>?) {
        list?.let {
            // The callback cannot suspend, so the send runs in a coroutine on the main scope; once
            // destroy cancels the scope, no new send is started.
            launch {
                channel.send(it)
            }
        }
    }

    /**
     * Each call opens a separate subscription.
     */
    fun getChannel(): ReceiveChannel<List<Purchase>> = channel.openSubscription()

    fun destroy() {
        if (client.isReady) client.endConnection()
        channel.close()
        cancel()
    }

    /**
     * The query itself is synchronous here; the function suspends only while connecting.
     */
    suspend fun queryPurchases(type: String): List<Purchase> {
        connectIfNeeded()
        val purchaseResult = client.queryPurchases(type)
        if (purchaseResult.responseCode != BillingResponseCode.OK) {
            throw BillingExceptionFactory.INSTANCE.createException(purchaseResult.responseCode)
        }
        return purchaseResult.purchasesList
    }

    suspend fun querySkuDetails(type: String, skus: List<String>): List<SkuDetails> {
        connectIfNeeded()
        val params = SkuDetailsParams.newBuilder()
            .setType(type)
            .setSkusList(skus)
            .build()
        // Bridges the async callback into the coroutine: OK resumes with the details, any other
        // code resumes with a factory-built exception.
        return suspendCancellableCoroutine { continuation ->
            client.querySkuDetailsAsync(params) { result, skuDetails ->
                if (result.responseCode == BillingResponseCode.OK) continuation.resume(skuDetails) else {
                    val error = BillingExceptionFactory.INSTANCE.createException(result.responseCode)
                    continuation.resumeWithException(error)
                }
            }
        }
    }

    /**
     * Only an OK launch is checked here; the bought items arrive later through onPurchasesUpdated
     * and the channel.
     */
    suspend fun launchPurchaseFlow(activity: Activity, details: SkuDetails) {
        connectIfNeeded()
        val flowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(details)
            .build()
        val purchaseResult = client.launchBillingFlow(activity, flowParams)
        if (purchaseResult.responseCode != BillingResponseCode.OK) {
            throw BillingExceptionFactory.INSTANCE.createException(purchaseResult.responseCode)
        }
    }

    suspend fun consumePurchase(p: Purchase) {
        connectIfNeeded()
        // Consumption is identified solely by the purchase token.
        val params = ConsumeParams.newBuilder().setPurchaseToken(p.purchaseToken).build()
        return suspendCancellableCoroutine { cont ->
            client.consumeAsync(params) { result, _ ->
                if (result.responseCode == BillingResponseCode.OK) cont.resume(Unit) else {
                    val error = BillingExceptionFactory.INSTANCE.createException(result.responseCode)
                    cont.resumeWithException(error)
                }
            }
        }
    }

    /**
     * Resumes with the OK code on success; any other setup code is thrown instead.
     */
    private suspend fun connectService(): Int {
        return suspendCancellableCoroutine { continuation ->
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) {
                    if (result.responseCode == BillingResponseCode.OK) {
                        continuation.resume(result.responseCode)
                    } else {
                        val error = BillingExceptionFactory.INSTANCE.createException(result.responseCode)
                        continuation.resumeWithException(error)
                    }
                }

                override fun onBillingServiceDisconnected() {
                    // A disconnect may arrive after setup already resumed the continuation
                    if (!continuation.isActive) return
                    val error = BillingServiceDisconnectedException()
                    continuation.resumeWithException(error)
                }
            })
        }
    }

    /**
     * isReady is checked on every call, so a client that dropped its connection is connected again
     * before the next request.
     */
    private suspend fun connectIfNeeded() {
        if (!client.isReady) connectService()
    }
}
