/*
 * Signup step for choosing photos, held by a ProfilePhotosDelegate bound to the recycler. Each
 * photosChanged notification and each updateNextButtonState call sends a PhotosEvent with whether
 * photos exist and their list. When the push-enter transition ends, it posts
 * photosControllerStateChanged true, and after pop-exit it posts false, so listeners can track
 * whether this screen is showing.
 */
package com.lanlarel.android.ui.controller.login.signup

import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.lanlarel.android.R
import com.lanlarel.android.data.Photo
import com.lanlarel.android.data.events.login.PhotosEvent
import com.lanlarel.android.delegates.ProfilePhotosDelegate
import com.lanlarel.android.ui.base.BaseLoginController
import com.lanlarel.android.utils.NotificationCenter
import kotlinx.android.synthetic.main.controller_enter_photos.*

class EnterPhotosController : BaseLoginController() {

    // layout resource of this screen
    override val contentResId: Int = R.layout.controller_enter_photos

    // Subscribes this screen to photosChanged, which is handled in didReceivedNotification.
    override val onCreateEvents: IntArray = intArrayOf(
            NotificationCenter.photosChanged
    )

    override fun didReceivedNotification(notificationId: Int, vararg args: Any?) {
        when (notificationId) {
            NotificationCenter.photosChanged -> sendPhotosEvent()
        }
    }

    // Assigned in initializeViews; any read before then throws
    // UninitializedPropertyAccessException.
    private lateinit var photosDelegate: ProfilePhotosDelegate

    override fun initializeViews() {
        photosDelegate = ProfilePhotosDelegate.create(recycler)
    }

    // Only a finished push-enter or pop-exit posts; push-exit and pop-enter post nothing.
    override fun onChangeEnded(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        when (changeType) {
            ControllerChangeType.PUSH_ENTER -> {
                NotificationCenter.postNotificationName(NotificationCenter.photosControllerStateChanged, true)
            }
            ControllerChangeType.POP_EXIT -> {
                NotificationCenter.postNotificationName(NotificationCenter.photosControllerStateChanged, false)
            }
            else -> {}
        }
    }

    private fun hasPhotos(): Boolean = photosDelegate.hasPhotos()

    private fun getPhotos(): List<Photo> = photosDelegate.getPhotos()

    private fun sendPhotosEvent() {
        sendEvent(PhotosEvent(hasPhotos(), getPhotos()))
    }

    override fun updateNextButtonState() {
        sendPhotosEvent()
    }

    override fun onCreateActions() {
    }
}
