/*
 * Holds the typed SMS code, defaulting to empty, plus next-enabled and isDone flags that start
 * false.
 */
package com.lanlarel.android.data.events.login

data class SmsConfirmationLoginEvent(override val isNextEnabled: Boolean = false, val smsCode: String = "", val isDone: Boolean = false) :
    LoginEvent(isNextEnabled)
