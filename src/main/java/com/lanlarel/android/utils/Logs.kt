package com.lanlarel.android.utils

import com.lanlarel.android.BuildConfig

fun Any.logd(tag: String = javaClass.simpleName, message: String?) {
}

fun Any.loge(tag: String = javaClass.simpleName, message: String?, e: Throwable? = null) {
}

fun floge(exception: Throwable?, message: () -> String) {
    // Only preRelease builds write to the file log; the message lambda runs only then.
    if (BuildConfig.BUILD_TYPE == "preRelease") {
        exception?.let {
            FileLog.e(message.invoke(), it)
        } ?: FileLog.e(message.invoke())
    }
}

fun logt(message: String?) {
}
