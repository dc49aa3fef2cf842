/*
 * Holds the entered birthday text and a flag for whether the next step is enabled; both default to
 * empty or false.
 */
package com.lanlarel.android.data.events.login

data class BirthdayEvent(override val isNextEnabled: Boolean = false, val birthday: String = "") :
    LoginEvent(isNextEnabled)
