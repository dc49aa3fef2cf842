package com.lanlarel.android.interfaces

import com.lanlarel.android.ui.base.BaseController

interface ControllerOpenerInterface {

    /** Replaces the whole back stack with the controller. */
    fun <C : BaseController> setRootController(controller: C, animated: Boolean = false)
}
