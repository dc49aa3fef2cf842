/*
 * Holds either the converted value of a request or the throwable that ended it.
 */
package com.lanlarel.android.utils.okhttp

/**
 * Результат выполнения сетевого запроса
 */
@Suppress("CanSealedSubClassBeObject")
sealed class CallResult<out T> {
    class Success<out T>(val value: T) : CallResult<T>()
    class Failure(val exception: Throwable) : CallResult<Nothing>()
}
