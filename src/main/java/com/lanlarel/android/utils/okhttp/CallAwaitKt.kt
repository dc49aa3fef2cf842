/*
 * Suspends a coroutine on an OkHttp Call until its async callback runs, and turns the response
 * into a CallResult. A successful status with a body goes through the converter and becomes
 * Success. Any other status becomes Failure with a bare IOException. Network errors and exceptions
 * thrown by the converter resume the coroutine with that exception. Cancelling the coroutine
 * cancels the call.
 */
package com.lanlarel.android.utils.okhttp

import java.io.IOException
import java.io.Reader
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

suspend fun <T> Call.awaitResult(converter: (Reader) -> T): CallResult<T> =
    suspendCancellableCoroutine { continuation ->
        enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (continuation.isCancelled) return
                continuation.resumeWithException(e)
            }

            override fun onResponse(call: Call, response: Response) {
                val result = try {
                    // use closes the response when the block ends, so the converter must read
                    // everything it needs from the Reader before it returns.
                    response.use {
                        val body = response.body()
                        if (response.isSuccessful && body != null) {
                            CallResult.Success(converter(body.charStream()))
                        } else {
                            CallResult.Failure(IOException())
                        }
                    }
                } catch (e: Exception) {
                    continuation.resumeWithException(e)
                    return
                }
                continuation.resume(result)
            }
        })
        continuation.invokeOnCancellation {
            try {
                cancel()
            } catch (_: Throwable) {
                // Cancellation failures are ignored
            }
        }
    }
