/*
 * Robolectric tests for the Videochat tab of MainActivity. openTab grants chosen permissions up
 * front, saves an account, starts the app and switches to the tab. answer then acts as the system
 * permission dialog: it waits for a new request and feeds its result back through
 * onRequestPermissionsResult. The answered field remembers the last request handled, so each tap
 * on a permission row must be followed by exactly one answer for that permission, in the order the
 * app asks. The tests check the permission overlay and its colours, the camera preview, the
 * no-network alert on start, and the gender filter's free and paid choices.
 */
package com.lanlarel.android.ui.controller.main.videochat

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.bluelinelabs.conductor.Conductor
import com.lanlarel.android.AppTestBase
import com.lanlarel.android.R
import com.lanlarel.android.data.billing.RocketPage
import com.lanlarel.android.ui.activity.main.MainActivity
import com.lanlarel.android.ui.activity.videochat.VideoChatActivity
import com.lanlarel.android.ui.controller.billing.BillingController
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.views.CrslBottomNavigation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.webrtc.videoengine.RenderView
import org.webrtc.videoengine.VideoCapture
import java.lang.ref.WeakReference
import java.time.Duration

/** The Videochat tab of the main screen: permission rows, camera preview, start and the gender filter. */
class VideochatTabTest : AppTestBase() {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun openTab(vararg granted: String): MainActivity {
        // Permissions granted here are already held at launch, so the app requests only the ones
        // left out.
        if (granted.isNotEmpty()) shadowOf(app).grantPermissions(*granted)
        saveAccount(user("Me", 1))
        val main = startApp(MainActivity::class.java)
        main.findViewById<View>(CrslBottomNavigation.Buttons.Videochat.id).performClick()
        idle(300)
        return main
    }

    /** Clicks once the click lock (500 ms of the app's clock) is free. */
    private fun tap(v: View) {
        // 600 ms is more than the 500 ms lock, so a click made just before this one is already
        // outside the lock's window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        v.performClick()
    }

    /**
     * JUnit creates a new instance for each test, so this starts as null in every test.
     */
    private var answered: Any? = null

    /** Answers the next run-time request, which must be for [permission], as the system dialog does. */
    private fun answer(main: MainActivity, permission: String, grant: Boolean = true) {
        // lastRequestedPermission keeps returning the last request even after it is answered, so
        // the wait compares by identity with the one already handled.
        waitFor("request for $permission") { shadowOf(main).lastRequestedPermission.let { it != null && it !== answered } }
        val request = shadowOf(main).lastRequestedPermission
        answered = request
        // Each request must ask for this single permission; a request for several at once fails
        // here.
        assertEquals(listOf(permission), request.requestedPermissions.toList())
        // The grant is recorded before the callback runs, so permission checks the app makes
        // inside onRequestPermissionsResult already see it.
        if (grant) shadowOf(app).grantPermissions(permission)
        // Activity refuses a new permission request while this flag is set, so clearing it lets
        // the next tap ask again.
        ReflectionHelpers.setField(main, "mHasCurrentPermissionsRequest", false) // the dialog is closed
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
        idle(200)
    }

    private fun checked(main: MainActivity, row: Int) = main.findViewById<View>(row).findViewById<SwitchCompat>(R.id.sSwitch).isChecked

    @Test
    fun permissionRowsThenCameraPreviewAndOfflineStart() {
        val main = openTab()
        answer(main, Manifest.permission.ACCESS_FINE_LOCATION, grant = false) // asked at launch
        val overlay = main.findViewById<View>(R.id.flPermissions)
        assertTrue(overlay.isShown)
        assertEquals(View.GONE, main.findViewById<View>(R.id.llVideochatControls).visibility)
        assertEquals(0xFF205AF1.toInt(), (overlay.background as ColorDrawable).color)
        // The first location request was denied and nothing else was granted, so all three
        // switches are off.
        assertFalse(checked(main, R.id.btnLocation) || checked(main, R.id.btnCamera) || checked(main, R.id.btnMic))

        tap(main.findViewById(R.id.btnLocation))
        answer(main, Manifest.permission.ACCESS_FINE_LOCATION)
        tap(main.findViewById(R.id.btnCamera))
        answer(main, Manifest.permission.CAMERA)
        assertTrue(checked(main, R.id.btnLocation) && checked(main, R.id.btnCamera))
        // With two of the three permissions granted, the overlay turns from opaque blue to
        // translucent black (alpha 0xA3 of 0xFF, about 64%).
        assertEquals(0xA3000000.toInt(), (overlay.background as ColorDrawable).color)
        tap(main.findViewById(R.id.btnMic))
        answer(main, Manifest.permission.RECORD_AUDIO)

        assertEquals(View.GONE, overlay.visibility)
        assertTrue(main.findViewById<View>(R.id.llVideochatControls).isShown)
        val frame = main.findViewById<ViewGroup>(R.id.flCameraFrame)
        // The preview RenderView is the frame's last child, above anything added before it.
        assertTrue(frame.getChildAt(frame.childCount - 1) is RenderView)
        // VideoCapture keeps the camera surface in a private static weak reference. If that
        // surface were collected, get() would give null and assertSame would fail.
        val camera = ReflectionHelpers.getStaticField<WeakReference<SurfaceView>>(VideoCapture::class.java, "_cameraSurface")
        assertSame(main.findViewById<View>(R.id.cameraSurface), camera.get())

        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Clearing every network and the active network info makes the device look offline to the
        // app.
        shadowOf(cm).clearAllNetworks()
        shadowOf(cm).setActiveNetworkInfo(null)
        tap(main.findViewById(R.id.btnStart))
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(alert.isShowing)
        assertEquals(main.getString(R.string.theres_no_available_vainted), alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Drains every activity started so far, until nextStartedActivity gives null, and checks
        // that none of them is VideoChatActivity.
        assertTrue(generateSequence { shadowOf(main).nextStartedActivity }.none { it.component?.className == VideoChatActivity::class.java.name })
    }

    @Test
    fun locationGrantedLastClosesTheOverlay() {
        // Camera and microphone are granted at start, so location is the last missing permission,
        // and granting it alone closes the overlay.
        val main = openTab(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        answer(main, Manifest.permission.ACCESS_FINE_LOCATION, grant = false) // asked at launch
        val overlay = main.findViewById<View>(R.id.flPermissions)
        assertTrue(overlay.isShown)
        tap(main.findViewById(R.id.btnLocation))
        answer(main, Manifest.permission.ACCESS_FINE_LOCATION)
        assertEquals(View.GONE, overlay.visibility)
        assertTrue(main.findViewById<View>(R.id.llVideochatControls).isShown)
    }

    @Test
    fun genderFilterBothIsFreeOtherGendersOpenRocketBilling() {
        // All three permissions are granted, so no overlay covers the filter button.
        val main = openTab(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        tap(main.findViewById(R.id.btnFilter))
        idle(300)
        val dialog = main.getTopController()
        assertTrue(dialog is GenderFilterDialogController)
        val view = dialog.view!!
        tap(view.findViewById(R.id.btnBoth))
        // The both option is free: it is stored as 0 and its label turns white.
        assertEquals(0, Prefs.Global.genderFilterType)
        assertEquals(Color.WHITE, view.findViewById<View>(R.id.btnBoth).findViewById<TextView>(R.id.tvTypeText).currentTextColor)

        tap(view.findViewById(R.id.btnMale))
        // For a container that already has a router, Conductor returns that router, so this finds
        // the full-screen stack the billing screen was pushed on.
        val fullScreen = Conductor.attachRouter(main, main.findViewById(R.id.fullScreenContainer), null)
        waitFor("rocket billing") { fullScreen.backstackSize > 0 }
        val billing = fullScreen.backstack.last().controller()
        assertTrue(billing is BillingController)
        assertEquals(RocketPage.Filters.ordinal, billing.args.getInt(".page"))
        // Choosing male opens the rocket billing page, but the stored filter stays 0 because
        // nothing was paid.
        assertEquals(0, Prefs.Global.genderFilterType)
    }
}
