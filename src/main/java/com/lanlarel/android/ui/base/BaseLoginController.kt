/*
 * Login-step controllers send LoginEvent values to the hosting activity, which must implement
 * EventActorHolder, and must implement updateNextButtonState.
 */
package com.lanlarel.android.ui.base

import android.os.Bundle
import com.lanlarel.android.data.events.login.LoginEvent
import com.lanlarel.android.interfaces.EventActorHolder

abstract class BaseLoginController(bundle: Bundle? = null) : BaseController(bundle) {

    abstract fun updateNextButtonState()

    fun sendEvent(event: LoginEvent) {
        (activity as EventActorHolder<LoginEvent>).getEventActor().offer(event)
    }
}
