/*
 * Holds the chosen gender, which defaults to Gender.BOTH, and a next-enabled flag that defaults to
 * false.
 */
package com.lanlarel.android.data.events.login

import com.lanlarel.android.data.Gender

data class GenderEvent(
    override val isNextEnabled: Boolean = false,
    val gender: Gender = Gender.BOTH
) : LoginEvent(isNextEnabled)
