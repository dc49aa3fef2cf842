/*
 * Lets a controller be pushed only when one shared TimeoutLock(300) check returns false.
 */
package com.lanlarel.android.utils

object ControllerOpenerHelper {

  private val controllerExtOpenLock: TimeoutLock by lazy { TimeoutLock(300) }

  fun canPushController(): Boolean = !controllerExtOpenLock.checkAndMaybeLock()
}
