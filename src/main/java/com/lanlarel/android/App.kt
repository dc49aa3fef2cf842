/*
 * Sets up process-wide state when the application starts and ties background work to the app's
 * lifecycle. onCreate publishes the instance, its context and a main-thread Handler through the
 * companion object, then sets up notification channels, the date-time library, crash reporting,
 * metrics and the VoIP engine. Only when VoIP starts does it copy model assets in the background
 * and then hand their folder to the mask engine. Foreground and background callbacks keep
 * isAppInForeground in step and open or close the socket helper. Companion members read before
 * onCreate throw UninitializedPropertyAccessException.
 */
package com.lanlarel.android

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import com.crashlytics.android.Crashlytics
import com.jakewharton.threetenabp.AndroidThreeTen
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.utils.FileLog
import com.lanlarel.android.utils.FileUtils
import com.lanlarel.android.utils.ForegroundDetector
import com.lanlarel.android.utils.NetworkStateHelper
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.SocketHelper
import com.lanlarel.android.utils.blur.Blur
import com.lanlarel.android.utils.cancelSafe
import com.lanlarel.android.utils.coroutines.DefaultScope
import com.lanlarel.android.utils.exceptions.VoipNotInitializedException
import com.lanlarel.android.utils.launchPool
import com.lanlarel.android.utils.notifications.NotificationChannelsManager
import com.lanlarel.android.voip.Voip
import com.my.tracker.MyTracker
import io.fabric.sdk.android.Fabric
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import java.io.File

// Debug logging is written only for the preRelease flavor.
private const val BUILD_FLAVOR = "prod"

/**
 * Delegating to a scope built from DefaultScope lets launchPool(this) tie jobs to the app and lets
 * cancelSafe(this) cancel them.
 */
class App : Application(), ForegroundDetector.Listener, CoroutineScope by CoroutineScope(DefaultScope()) {

    companion object Consts {

        lateinit var instance: App

        @Volatile
        lateinit var applicationContext: Context

        lateinit var applicationHandler: Handler

        @JvmField
        var isAppInForeground = false

        fun startSocketHelper() {
            SocketHelper.init()
        }

        fun stopSocketHelper() {
            SocketHelper.close()
        }

        /**
         * Closing first means init always starts from a closed socket helper.
         */
        fun restartSocketHelper() {
            SocketHelper.close()
            SocketHelper.init()
        }

        /**
         * Posting to the main-thread handler runs the body on the main thread whatever the
         * caller's thread. If the package has no launch intent, nothing happens, not even the
         * logout. NEW_TASK with CLEAR_TASK removes the existing task, so the launcher activity
         * starts fresh.
         */
        fun restartApp() {
            applicationHandler.post {
                val intent: Intent? = applicationContext.packageManager.getLaunchIntentForPackage(applicationContext.packageName)
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    CrslAccountManager.logout()
                    applicationContext.startActivity(intent)
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        instance = this
        // The right side is the inherited getApplicationContext(); the left side is qualified so
        // it sets the companion property of the same name.
        App.applicationContext = applicationContext
        applicationHandler = Handler(applicationContext.mainLooper)

        NotificationChannelsManager.checkAndCreateChannels()

        AndroidThreeTen.init(this)

        Fabric.with(this, Crashlytics())

        initMetrics()
        // The copy is started only after a successful VoIP init, because it ends by calling
        // InitMaskEngine on the Voip instance.
        if (initVoip()) {
            copyDataFromAssets()
        }

        ForegroundDetector(this).addListener(this)
        Screen.checkDisplaySize()
        Blur.init(this)

        NetworkStateHelper.registerReceiver()
    }

    private fun initMetrics() {
        MyTracker.createTracker("YOUR_MYTRACKER_SDK_KEY", this)
        MyTracker.initTracker()
    }

    override fun onLowMemory() {
        super.onLowMemory()

        if (BUILD_FLAVOR == "preRelease") {
            FileLog.d("Application", "onLowMemory()")
        }

        // Low memory is handled like termination: the socket helper closes and every job in this
        // scope is cancelled.
        Consts.stopSocketHelper()
        cancelSafe(this)
    }

    override fun onTerminate() {
        super.onTerminate()

        if (BUILD_FLAVOR == "preRelease") {
            FileLog.d("Application", "onTerminate")
        }

        Consts.stopSocketHelper()
        cancelSafe(this)
    }

    /**
     * Catching Throwable, not just Exception, reports any failure from Init wrapped in
     * VoipNotInitializedException and lets startup go on with false.
     */
    private fun initVoip(): Boolean {
        try {
            Voip.getInstance().Init()
            return true
        } catch (e: Throwable) {
            Crashlytics.logException(VoipNotInitializedException(e))
            if (BUILD_FLAVOR == "preRelease") {
                FileLog.e(e.message ?: "", e)
            }
        }

        return false
    }

    /**
     * onCreate does not wait for the returned Job.
     */
    private fun copyDataFromAssets(): Job = launchPool(this) {
        val from = System.currentTimeMillis()

        // A copy runs when the models path is missing or the stored version is below 3: version 2
        // means clear and recopy, while version 3 with the path present skips the copy.
        if (!File(FileUtils.getModelsPath()).exists()
        ||  Prefs.Global.modelsDataVersion < 3) {
            try {
                if (BUILD_FLAVOR == "preRelease") {
                    FileLog.d("CrslModels", "Copy crsl models data start!")
                }
                FileUtils.clearModelsDataDir()
                FileUtils.copyAssetsFolderToSdCard("crslmodels")
                if (BUILD_FLAVOR == "preRelease") {
                    FileLog.d("CrslModels", "Copy crsl models data finish!")
                }

                // The version is saved only after the copy finishes without an exception, so a
                // failed copy is retried on the next start.
                Prefs.Global.modelsDataVersion = 3
            } catch (e: Exception) {
                if (BUILD_FLAVOR == "preRelease") {
                    FileLog.e("CrslModels", e)
                }
            }
        }

        // The duration covers the check and the copy, not the mask engine init below.
        val duration = System.currentTimeMillis() - from

        if (BUILD_FLAVOR == "preRelease") {
            FileLog.d("CrslModels", "Copy crsl models data time: " + duration)
        }

        // This runs whether the copy was skipped, succeeded or failed.
        Voip.getInstance().InitMaskEngine(FileUtils.getModelsDataDir().absolutePath)
    }

    override fun onBecameForeground() {
        isAppInForeground = true

        Consts.startSocketHelper()
    }

    override fun onBecameBackground() {
        isAppInForeground = false

        Consts.stopSocketHelper()
    }
}
