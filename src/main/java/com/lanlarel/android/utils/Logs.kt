/*
 * Logging entry points, with Java-visible names chosen to keep the overloads apart.
 */
package com.lanlarel.android.utils

import com.lanlarel.android.BuildConfig

fun Any.logd(tag: String = javaClass.simpleName, message: String?) {
}

fun Any.loge(tag: String = javaClass.simpleName, message: String?, e: Throwable? = null) {
}

/**
 * Distinct JVM names are needed because this extension and the top-level logd(obj, message)
 * compile to the same Java signature.
 */
@JvmName("logdMessage")
fun Any.logd(message: String?) = logd(tag = javaClass.simpleName, message = message)

@JvmName("logdOf")
fun logd(obj: Any, message: String?) = obj.logd(tag = obj.javaClass.simpleName, message = message)

@JvmName("logdOf")
fun logd(obj: Any, tag: String, message: String?) = obj.logd(tag, message)

@JvmName("logeOf")
fun loge(obj: Any, message: String?, e: Throwable? = null) = obj.loge(message = message, e = e)

fun floge(exception: Throwable?, message: () -> String) {
    // File logging happens only in the preRelease build type, and the message lambda is evaluated
    // only then.
    if (BuildConfig.BUILD_TYPE == "preRelease") {
        exception?.let {
            FileLog.e(message.invoke(), it)
        } ?: FileLog.e(message.invoke())
    }
}

fun logt(message: String?) {
}
