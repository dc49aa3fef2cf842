/*
 * Binds SharedPreferences entries to Kotlin delegated properties. Each typed factory hands
 * PrefDelegate a getter and an editor putter for its type, and every property get or set goes
 * straight to the preferences, with no cache in between. thisRef is Any, so the delegates serve
 * properties of classes and objects, not top-level ones.
 */
package com.lanlarel.android.utils

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

fun prefs(ctx: Context, name: String): SharedPreferences = ctx.prefs(name)

fun SharedPreferences.int(default: Int = 0): ReadWriteProperty<Any, Int> =
    PrefDelegate(this, default, { key, value -> getInt(key, value) }, { key, value -> putInt(key, value) })

fun SharedPreferences.long(default: Long = 0L): ReadWriteProperty<Any, Long> =
    PrefDelegate(this, default, { key, value -> getLong(key, value) }, { key, value -> putLong(key, value) })

fun SharedPreferences.boolean(default: Boolean = false): ReadWriteProperty<Any, Boolean> =
    PrefDelegate(this, default, { key, value -> getBoolean(key, value) }, { key, value -> putBoolean(key, value) })

/**
 * A string stored as null reads back as the default.
 */
fun SharedPreferences.string(default: String = ""): ReadWriteProperty<Any, String> =
    PrefDelegate(this, default, { key, value -> getString(key, value) ?: value }, { key, value -> putString(key, value) })

/**
 * A preference stored under the property's name; reads fall back to the default until a value is
 * written.
 */
private class PrefDelegate<T>(
    private val sp: SharedPreferences,
    private val default: T,
    private val read: SharedPreferences.(String, T) -> T,
    private val write: SharedPreferences.Editor.(String, T) -> SharedPreferences.Editor
) : ReadWriteProperty<Any, T> {

    override fun getValue(thisRef: Any, property: KProperty<*>): T = sp.read(property.name, default)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        // apply updates the in-memory preferences at once and saves them to disk in the
        // background.
        sp.edit().write(property.name, value).apply()
    }
}
