/*
 * Holds one country's dialing data and builds display labels from it.
 */
package com.lanlarel.android.utils

data class PhoneFormat(private val flag: String, val country: String, val name: String, val code: String, val mask: String) {

    fun getFlagAndCode(): String {
        // The plus is added here, so a code stored with its own plus would show twice.
        return String.format("%s +%s", flag, code)
    }

    fun getFlagAndName(): String {
        return String.format("%s %s", flag, name)
    }
}
