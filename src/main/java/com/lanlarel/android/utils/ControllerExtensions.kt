package com.lanlarel.android.utils

import android.view.View
import com.bluelinelabs.conductor.Controller

/**
 * Calls onAttach each time the controller's view is attached and onDetach each time it is detached.
 */
fun Controller.listenLifecycle(onAttach: () -> Unit, onDetach: () -> Unit) {
    addLifecycleListener(object : Controller.LifecycleListener() {
        override fun postAttach(controller: Controller, view: View) = onAttach()
        override fun postDetach(controller: Controller, view: View) = onDetach()
    })
}
