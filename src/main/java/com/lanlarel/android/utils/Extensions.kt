/*
 * Small helpers shared across the app: UTF-8 Base64 conversion, Parcel byte round-trips, time-unit
 * conversion, paints, preferences and posting work to the application handler.
 */
package com.lanlarel.android.utils

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable
import com.lanlarel.android.App
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

fun <T> T.getWeakRef() = WeakReference(this)

/**
 * Posts the block to App.Consts.applicationHandler instead of running it at once, so it runs later
 * even when called from that handler's own thread.
 */
fun inUI(function: () -> Unit) {
    App.Consts.applicationHandler.post {
        function.invoke()
    }
}

fun String.toBase64(): String {
    return android.util.Base64.encodeToString(this.toByteArray(Charsets.UTF_8), android.util.Base64.NO_WRAP)
}

fun String.fromBase64(): String {
    val data = android.util.Base64.decode(this, android.util.Base64.NO_WRAP)
    return String(data, Charsets.UTF_8)
}

/**
 * Unlike fromBase64, this decodes with DEFAULT flags and returns the raw bytes instead of a UTF-8
 * string.
 */
fun String.getDecodedBase64(): ByteArray {
    return android.util.Base64.decode(this, android.util.Base64.DEFAULT)
}

fun paintOf(integer: Int? = null) = Paint(Paint.ANTI_ALIAS_FLAG).apply { integer?.let { color = it } }

fun Long.secToMillis() = TimeUnit.SECONDS.toMillis(this)

/**
 * Truncates toward zero, so 1999 ms becomes 1 second.
 */
fun Long.millisToSec() = TimeUnit.MILLISECONDS.toSeconds(this)

fun Context.prefs(name: String): SharedPreferences = getSharedPreferences(name, Context.MODE_PRIVATE)

fun Parcelable.marshall(): ByteArray {
    val parcel = Parcel.obtain()
    this.writeToParcel(parcel, 0)
    val bytes = parcel.marshall() //сериализация
    parcel.recycle()
    return bytes
}

/**
 * The returned Parcel is not recycled here; the caller owns it and must recycle it, as parse does.
 */
fun ByteArray.unMarshall(): Parcel {
    val parcel = Parcel.obtain()
    parcel.unmarshall(this, 0, size)
    parcel.setDataPosition(0) //this has be called after unmarshall.
    return parcel
}

fun <T> ByteArray.parse(creator: Parcelable.Creator<T>): T {
    val parcel = this.unMarshall()
    val result = creator.createFromParcel(parcel)
    parcel.recycle()
    return result
}
