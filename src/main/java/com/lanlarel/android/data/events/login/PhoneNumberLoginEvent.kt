/*
 * Holds the phone number text, defaulting to empty, plus next-enabled and isDone flags that start
 * false.
 */
package com.lanlarel.android.data.events.login

data class PhoneNumberLoginEvent(
    override val isNextEnabled: Boolean = false,
    val phoneNumber: String = "",
    val isDone: Boolean = false
) :
    LoginEvent(isNextEnabled)
