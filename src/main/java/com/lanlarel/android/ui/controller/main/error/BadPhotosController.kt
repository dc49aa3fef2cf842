/*
 * Shows the stored profile photos through photosDelegate and lets the user either resubmit them or
 * log out. Accept sends a "my_profile" request over the socket, and the reply comes back through
 * the myProfileResponse notification listed in onCreateEvents. On success the stored account takes
 * the delegate's photos and the controller pops itself; on failure an error dialog appears, except
 * for network errors. Entering and leaving the screen are announced through
 * photosControllerStateChanged.
 */
package com.lanlarel.android.ui.controller.main.error

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.lanlarel.android.R
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.api.requests.BaseBody
import com.lanlarel.android.api.requests.CrslRequest
import com.lanlarel.android.api.requests.MyProfileBody
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.delegates.ProfilePhotosDelegate
import com.lanlarel.android.ui.activity.login.LoginActivity
import com.lanlarel.android.ui.base.BaseController
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.getErrorString
import com.lanlarel.android.utils.internalStartActivity
import com.lanlarel.android.utils.onClickWithLock
import kotlinx.android.synthetic.main.controller_bad_photos.*

class BadPhotosController : BaseController() {
	override val onCreateEvents: IntArray = intArrayOf(NotificationCenter.myProfileResponse)

	override val contentResId = R.layout.controller_bad_photos

	// Assigned in initializeViews; until then, saveData and the success branch of
	// didReceivedNotification would throw UninitializedPropertyAccessException.
	private lateinit var photosDelegate: ProfilePhotosDelegate

	override fun didReceivedNotification(id: Int, vararg args: Any?) {
		if (id == NotificationCenter.myProfileResponse) {
			// The first argument is the success flag. On failure the second argument is cast to a
			// String and passed to getErrorString.
			if (args[0] as Boolean) {
				with(CrslAccountManager) {
					// Stores the delegate's current list, not data from the reply, so edits made
					// after sending are saved too.
					val user = get().copy(photos = photosDelegate.getPhotos())
					save(user)
				}
				// The account is saved even when the controller is detached; only the pop is
				// skipped.
				if (!isAttached) {
					return
				}
				popThisController()
			}
			else {
				val context = activity!!
				val errorString = getErrorString(args[1] as String)
				val titleString = context.getString(R.string.error)
				// Matched by resolved text: a network error shows no dialog.
				if (errorString == context.getString(R.string.network_error)) {
					return
				}
				with(AlertDialog.Builder(context)) {
					setCancelable(false)
					setTitle(titleString)
					setMessage(errorString)
					setPositiveButton(R.string.ok) { dialogInterface, _ ->
						dialogInterface.dismiss()
					}
					// Styling happens after show(), once the dialog's window and buttons exist.
					show().also {
						it.window?.setBackgroundDrawableResource(R.drawable.bg_alert_dialog)
						it.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(0xFF205AF1.toInt())
						it.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(0xFF205AF1.toInt())
						it.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(0xFF205AF1.toInt())
					}
				}
			}
		}
	}

	override fun onCreateActions() {}

	override fun initializeViews() {
		btnAccept.onClickWithLock {
			saveData()
		}
		btnLogout.onClickWithLock {
			logout()
		}
		photosDelegate = ProfilePhotosDelegate.create(recycler)
	}

	override fun handleBack() = true

	private fun saveData() {
		// Sends only the photo ids with the token; the full photos are stored locally only when
		// the success reply arrives.
		val requestBody = MyProfileBody(CrslAccountManager.token(), photosDelegate.getPhotos().map { it.id })
		Socket.get().send("my_profile", requestBody)
	}

	private fun logout() {
		// The token is read before CrslAccountManager.logout() runs, so the request carries the
		// session being closed.
		val request = CrslRequest("logout", BaseBody(CrslAccountManager.token()))
		Socket.get().send(request)
		CrslAccountManager.logout()
		activity?.let {
			// finishAffinity closes this task's activities before the login screen starts.
			it.finishAffinity()
			it.internalStartActivity(LoginActivity::class.java)
		}
	}

	override fun onChangeEnded(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
		// Other change types post nothing, so listeners see true on push-enter and false on
		// pop-exit only.
		when (changeType) {
			ControllerChangeType.PUSH_ENTER ->
				NotificationCenter.postNotificationName(NotificationCenter.photosControllerStateChanged, true)
			ControllerChangeType.POP_EXIT ->
				NotificationCenter.postNotificationName(NotificationCenter.photosControllerStateChanged, false)
			else -> Unit
		}
	}
}
