/*
 * Gates a video chat start screen behind location, camera and microphone permissions, and shows a
 * live self-preview from the Voip engine once the camera is allowed. validatePermissions is the
 * hub: it runs on create, on every attach and after each permission row is granted. It swaps the
 * permission overlay and the chat controls, and opens the camera while the controller is attached.
 * openCamera builds one RenderView, guarded by myCameraSurface, and registers it with Voip.
 * closeCamera, called on detach, unregisters it and clears the field so the next attach creates it
 * again. The start button opens VideoChatActivity only when the network is connected.
 */
package com.lanlarel.android.ui.controller.main.videochat

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.view.TextureView
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.app.AlertDialog
import com.lanlarel.android.BuildConfig
import com.lanlarel.android.R
import com.lanlarel.android.ui.activity.videochat.VideoChatActivity
import com.lanlarel.android.ui.base.BaseController
import com.lanlarel.android.utils.FileLog
import com.lanlarel.android.utils.NetworkStateHelper
import com.lanlarel.android.utils.NotificationCenter
// android-all also has a hidden member getLocationOnScreen(): IntArray, which would win over the extension
import com.lanlarel.android.utils.getLocationOnScreen as getLocationRectOnScreen
import com.lanlarel.android.utils.getString
import com.lanlarel.android.utils.gone
import com.lanlarel.android.utils.internalStartActivity
import com.lanlarel.android.utils.launchUI
import com.lanlarel.android.utils.onClickWithLock
import com.lanlarel.android.utils.setBackgroundColor
import com.lanlarel.android.utils.show
import com.lanlarel.android.utils.permissions.checkPermissions
import com.lanlarel.android.utils.permissions.ensurePermission
import com.lanlarel.android.views.CrslPermissionRow
import com.lanlarel.android.voip.Voip
import kotlinx.android.synthetic.main.controller_videochat.*
import org.webrtc.videoengine.RenderView
import ru.pelraro.voip2.Voip2.VoipException
import ru.pelraro.voip2.Voip2.WindowSettings

class VideochatController : BaseController() {

    /**
     * The preview view registered with Voip. While non-null, openCamera returns early; closeCamera
     * resets it to null.
     */
    private var myCameraSurface: TextureView? = null

    override val contentResId: Int = R.layout.controller_videochat

    override fun initializeViews() {
        flPermissions.gone()

        val btnLocation = this.btnLocation
        btnLocation.type = CrslPermissionRow.Permission.LOCATION
        btnLocation.onClickWithLock {
            // The row is marked checked, and the permissions re-evaluated, only after
            // ensurePermission returns inside this UI coroutine.
            launchUI {
                ensurePermission(this@VideochatController, Manifest.permission.ACCESS_FINE_LOCATION)
                btnLocation.setChecked(true)
                NotificationCenter.postNotificationName(NotificationCenter.needRequestLocationPermission)
                validatePermissions()
            }
        }

        val btnCamera = this.btnCamera
        btnCamera.type = CrslPermissionRow.Permission.CAMERA
        btnCamera.onClickWithLock {
            launchUI {
                ensurePermission(this@VideochatController, Manifest.permission.CAMERA)
                btnCamera.setChecked(true)
                validatePermissions()
            }
        }

        val btnMic = this.btnMic
        btnMic.type = CrslPermissionRow.Permission.MIC
        btnMic.onClickWithLock {
            launchUI {
                ensurePermission(this@VideochatController, Manifest.permission.RECORD_AUDIO)
                btnMic.setChecked(true)
                validatePermissions()
            }
        }

        btnFilter.onClickWithLock {
            // The dialog gets the button's on-screen top edge and exact horizontal center, e.g. a
            // rect spanning x 100 to 300 gives centerX 200f.
            val (top, centerX) = btnFilter.getLocationRectOnScreen().let { it.top to it.exactCenterX() }
            openController(GenderFilterDialogController.create(top, centerX))
        }

        btnStart.onClickWithLock {
            // When offline, the activity is not started and a non-cancelable error dialog is shown
            // instead.
            if (NetworkStateHelper.isConnected()) {
                activity!!.internalStartActivity(VideoChatActivity::class.java)
            } else {
                val context: Context = activity!!
                val message = getString(R.string.theres_no_available_vainted)
                val title = context.getString(R.string.error)
                // No dialog appears if the message text equals the localized cancelled string.
                if (message != context.getString(R.string.cancelled)) {
                    val dialog = AlertDialog.Builder(context).apply {
                        setCancelable(false)
                        setTitle(title)
                        setMessage(message)
                        setPositiveButton(R.string.ok) { dialogInterface, _ -> dialogInterface.dismiss() }
                    }.show()
                    // Styling happens after show(), because an AlertDialog's window and buttons
                    // are only created by show().
                    dialog.window?.setBackgroundDrawableResource(R.drawable.bg_alert_dialog)
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(0xFF205AF1.toInt())
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(0xFF205AF1.toInt())
                    dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(0xFF205AF1.toInt())
                }
            }
        }
    }

    override fun onCreateActions() {
        validatePermissions()
    }

    private fun validatePermissions() {
        // checkPermissions yields the permissions still missing, so an empty result means all
        // three are granted.
        val permissionsMissing = checkPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )

        if (permissionsMissing.isEmpty()) {
            flPermissions.gone()
            llVideochatControls.show()
            // The camera opens only while attached, because onDetach tears the preview down and
            // onAttach re-runs this check.
            if (isAttached())
                openCamera()
            return
        }

        llVideochatControls.gone()
        flPermissions.setBackgroundColor(0xA3000000.toInt())
        flPermissions.show()

        // If location is already granted but other permissions are missing, the location
        // notification is posted again while attached.
        if (permissionsMissing.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            btnLocation.setChecked(false)
        } else if (isAttached()) {
            NotificationCenter.postNotificationName(NotificationCenter.needRequestLocationPermission)
        }

        if (permissionsMissing.contains(Manifest.permission.CAMERA)) {
            // Without camera access there is no preview, so the overlay becomes opaque
            flPermissions.setBackgroundColor(0xFF205AF1.toInt())
            btnCamera.setChecked(false)
        } else if (isAttached()) {
            openCamera()
        }

        if (permissionsMissing.contains(Manifest.permission.RECORD_AUDIO)) {
            btnMic.setChecked(false)
        }
    }

    /**
     * Locking on the controller keeps two calls from both seeing a null surface and creating two
     * previews.
     */
    @Synchronized
    private fun openCamera() {
        if (BuildConfig.FLAVOR == "preRelease") FileLog.d("lanlarel", "Invoking openCamera()")

        // Runs before the early return, so face-presence detection is switched off even when a
        // preview already exists.
        Voip.instance.SetAlwaysDetectFacePresence(false)

        if (myCameraSurface != null) return

        try {
            myCameraSurface = RenderView(activity as Context, true)
            myCameraSurface?.let { view ->
                // Sets the call aspect ratio once the surface has been measured
                view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (view.measuredWidth > 0 && view.measuredHeight > 0) {
                            // The listener removes itself on the first layout with a nonzero size,
                            // so the ratio is set only once per surface.
                            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            // The height-to-width ratio is rounded to an integer with half-to-even
                            // rounding. A 1080x1920 view gives 1.78 and sends 2:1; a 1920x1080
                            // view gives 0.56 and sends 1:1.
                            val aspectRatio = Math.rint(view.height.toDouble() / view.width).toInt()
                            Voip.instance.SetCallAspectRatio(aspectRatio, 1)
                        }
                    }
                })
            }
            flCameraFrame.addView(myCameraSurface)

            val wndSettings = WindowSettings()
            wndSettings._layoutParams[0]._layoutType = 1
            wndSettings._previewSolo = true
            wndSettings._previewSelfieMode = true

            // Voip is given the same surface that was added to flCameraFrame; closeCamera removes
            // it from both.
            Voip.instance.WindowAdd(myCameraSurface, wndSettings)
            Voip.instance.EnableCameraAlwaysOn(false)
            Voip.instance.EnableCameraAlwaysOn(true)
        } catch (e: VoipException) {
            e.printStackTrace()
            if (BuildConfig.FLAVOR == "preRelease") FileLog.e(e.localizedMessage, e)
        }
    }

    private fun closeCamera() {
        // A local copy lets the mutable property be smart-cast to non-null for both removal calls.
        val myCameraSurface = myCameraSurface
        if (myCameraSurface != null) {
            Voip.instance.WindowRemove(myCameraSurface)
            flCameraFrame.removeView(myCameraSurface)
        }
        // The field is cleared even when it was already null, so the next openCamera always builds
        // a fresh surface.
        this.myCameraSurface = null
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Re-validation on every attach also reopens the camera after onDetach closed it.
        validatePermissions()
    }

    override fun onDetach(view: View) {
        // The preview is released before the base class handles the detach.
        closeCamera()
        super.onDetach(view)
    }

    private companion object
}
