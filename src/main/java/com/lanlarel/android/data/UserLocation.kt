package com.lanlarel.android.data

/**
 * Местоположение
 *
 * @param lat широта
 * @param lon долгота
 */
data class UserLocation(
    val lat: Float = -91f,
    val lon: Float = -181f
) {
    /**
     * -91 and -181 lie outside valid latitude and longitude, so they mark an unset value.
     */
    fun isValid(): Boolean = lat != -91f && lon != -181f
}
