/*
 * Collects the phone number, SMS code and profile fields in mutable properties, each with an empty
 * or default value.
 */
package com.lanlarel.android.data

data class LoginConfig(
    var phoneNumber: String = "",
    var smsCode: String = "",
    var name: String? = "",
    var birthday: String? = "",
    var gender: Gender? = Gender.BOTH,
    var photos: List<Photo> = emptyList()
)
