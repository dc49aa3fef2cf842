/*
 * Abstract base for login step events, whose subclasses override isNextEnabled and also pass it to
 * this constructor.
 */
package com.lanlarel.android.data.events.login

abstract class LoginEvent(open val isNextEnabled: Boolean = false)
