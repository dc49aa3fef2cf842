/*
 * Two-case result: Success wraps data, and Failure wraps a Throwable.
 */
package com.lanlarel.android.api.responses

sealed class CrslResult<out T> {
    class Failure(val exception: Throwable) : CrslResult<Nothing>()
    class Success<out T>(val data: T) : CrslResult<T>()
}
