package com.lanlarel.android.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Runs on the main thread, in the receiver's scope. */
fun CoroutineScope.launchUI(block: suspend CoroutineScope.() -> Unit): Job =
    launch(Dispatchers.Main, block = block)

/** Runs on the shared background pool, in the receiver's scope. */
fun CoroutineScope.launchPool(block: suspend CoroutineScope.() -> Unit): Job =
    launch(Dispatchers.Default, block = block)

@JvmName("launchPoolIn")
fun launchPool(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launchPool(block)

suspend fun <T> fireIO(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)

suspend fun <T> firePool(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Default, block)

/**
 * Cancels the scope's Job; a scope without one (GlobalScope) is left alone instead of throwing.
 */
fun CoroutineScope.cancelSafe() {
    coroutineContext[Job]?.cancel()
}

@JvmName("cancelSafeOf")
fun cancelSafe(scope: CoroutineScope) = scope.cancelSafe()
