/*
 * Holds the entered name, which is nullable but defaults to an empty string, plus next-enabled and
 * isDone flags.
 */
package com.lanlarel.android.data.events.login

data class NameLoginEvent(
    override val isNextEnabled: Boolean = false,
    val name: String? = "",
    val isDone: Boolean = false
) :
    LoginEvent(isNextEnabled)
