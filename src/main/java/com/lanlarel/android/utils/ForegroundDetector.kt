/*
 * Tracks whether the app is visible by counting started activities, and notifies registered
 * listeners when the count goes from zero to one or back to zero. Constructing it registers it for
 * the application's activity lifecycle callbacks, and only onActivityStarted and onActivityStopped
 * do real work. Splash and login activities are ignored on both sides, so they never change the
 * count.
 */
package com.lanlarel.android.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.lanlarel.android.ui.activity.login.LoginActivity
import com.lanlarel.android.ui.activity.main.SplashActivity
import java.util.concurrent.CopyOnWriteArrayList

class ForegroundDetector(application: Application) : Application.ActivityLifecycleCallbacks {

    private var refs = 0
    /**
     * Copy-on-write, so listeners can be added while a notification loop iterates.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()
    private var enterBackgroundTime: Long = 0
    private var wasInBackground = true

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    interface Listener {
        fun onBecameForeground()
        fun onBecameBackground()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {}
    override fun onActivityDestroyed(activity: Activity) {}
    override fun onActivityStarted(activity: Activity) {
        if (activity is SplashActivity || activity is LoginActivity) {
            return
        }

        // Starts and stops are counted in pairs, so during a transition between two app activities
        // refs goes 1, 2, then back to 1, and only the first start notifies.
        refs++
        if (refs == 1) {//became foreground
            if (System.currentTimeMillis() - enterBackgroundTime < 200) {
                wasInBackground = false
            }
            logd(message = "switch to foreground")
            listeners.forEach {
                // Each listener's exception is swallowed so that one failing listener does not
                // stop the others from being notified.
                try {
                    it.onBecameForeground()
                } catch (x: Exception) {
                }
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (activity is SplashActivity || activity is LoginActivity) {
            return
        }

        refs--
        if (refs == 0) {//became background
            enterBackgroundTime = System.currentTimeMillis()
            wasInBackground = true
            logd(message = "switch to background")
            listeners.forEach {
                try {
                    it.onBecameBackground()
                } catch (x: Exception) {
                }
            }
        }
    }

    init {
        isInstance = this
        application.registerActivityLifecycleCallbacks(this)
    }

    companion object {
        private var isInstance: ForegroundDetector? = null
    }
}
