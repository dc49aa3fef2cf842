/*
 * Hosts the signed-in main screen on two Conductor routers. The bottom bar swaps root tabs on the
 * base router, and a second router over a full-screen container stacks overlays such as the ban,
 * birthday, bad-photo, billing, settings and network screens. Startup touches the socket, selects
 * Dating and runs the location, locale, ban and birthday checks. After that, NotificationCenter
 * events drive it: most are registered from initializeViews until onDestroy, while
 * openRocketController is registered only between onResume and onPause. A location goes from a
 * permission check through the fused client into Prefs, and from there out as a my_position socket
 * message.
 */
package com.lanlarel.android.ui.activity.main

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.app.NotificationManagerCompat
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.lanlarel.android.App
import com.lanlarel.android.R
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.api.requests.MyLangBody
import com.lanlarel.android.api.requests.MyPositionBody
import com.lanlarel.android.data.BanStatus
import com.lanlarel.android.data.User
import com.lanlarel.android.data.UserLocation
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.data.billing.BillingItem
import com.lanlarel.android.data.billing.RocketPage
import com.lanlarel.android.ui.base.BaseActivity
import com.lanlarel.android.ui.base.BaseController
import com.lanlarel.android.ui.controller.billing.BillingController
import com.lanlarel.android.ui.controller.login.signup.EnterBirthdayController
import com.lanlarel.android.ui.controller.main.dating.DatingController
import com.lanlarel.android.ui.controller.main.dating.LikedMeController
import com.lanlarel.android.ui.controller.main.dating.SettingsController
import com.lanlarel.android.ui.controller.main.dating.SuperLikeTutorialController
import com.lanlarel.android.ui.controller.main.error.BadPhotosController
import com.lanlarel.android.ui.controller.main.error.BanController
import com.lanlarel.android.ui.controller.main.error.NetworkProblemsController
import com.lanlarel.android.ui.controller.main.messages.ChatController
import com.lanlarel.android.ui.controller.main.messages.DialogsController
import com.lanlarel.android.ui.controller.main.profile.ProfileController
import com.lanlarel.android.ui.controller.main.profile.ProfileSettingsController
import com.lanlarel.android.ui.controller.main.videochat.VideochatController
import com.lanlarel.android.utils.CameraHelper
import com.lanlarel.android.utils.ControllerOpenerHelper
import com.lanlarel.android.utils.dialogs.DialogsHelper
import com.lanlarel.android.utils.Lang
import com.lanlarel.android.utils.LocationHelper
import com.lanlarel.android.utils.NetworkStateHelper
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.utils.launchUI
import com.lanlarel.android.utils.setDarkNavigationBarIcons
import com.lanlarel.android.utils.setDarkStatusBarIcons
import com.lanlarel.android.utils.setNavigationBarColor
import com.lanlarel.android.utils.setTranslucentStatus
import com.lanlarel.android.utils.setWhiteStatusBarIcons
import com.lanlarel.android.utils.exceptions.UserNotAuthenticatedException
import com.lanlarel.android.utils.permissions.checkPermissions
import com.lanlarel.android.utils.permissions.ensurePermission
import com.lanlarel.android.views.CrslBottomNavigation
import com.lanlarel.android.views.InAppNotification
import java.util.ConcurrentModificationException
import java.util.concurrent.CancellationException

class MainActivity : BaseActivity(), NotificationCenter.NotificationCenterDelegate {
    companion object {
    }

    /**
     * Assigned in onCreateActions; as a lateinit it throws if a notification, back press or
     * activity result reads it before then.
     */
    private lateinit var fullScreenRouter: Router
    /**
     * Compared by exact class through equals, so subclasses of these two screens would still get
     * message banners.
     */
    private val deniedForMessageNotifications =
        arrayOf<Class<out BaseController>>(DialogsController::class.java, ChatController::class.java)
    /**
     * Defaults to false when the launching intent lacks the extra, and then the socket start
     * requests are not sent.
     */
    private val isLoggedInFromLogin: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        intent.getBooleanExtra(".isFromLogin", false)
    }

    override val contentResId = R.layout.activity_first
    override val containerId = R.id.container

    init {
        // Runs at construction, so LocationHelper receives the activity before any lifecycle
        // callback.
        LocationHelper.init(this)
    }

    /**
     * Each tap builds a fresh controller instead of reusing the one shown before. An id other than
     * the four buttons throws, and only the videochat tab switches to white status bar icons.
     */
    private fun navBarSelectedListener(item: View) {
        val controller: BaseController = when (item.id) {
            CrslBottomNavigation.Buttons.Profile.id -> ProfileController()
            CrslBottomNavigation.Buttons.Dating.id -> DatingController()
            CrslBottomNavigation.Buttons.Videochat.id -> VideochatController()
            CrslBottomNavigation.Buttons.Dialogs.id -> DialogsController()
            else -> throw IllegalArgumentException("Unknown bottom navigation view id")
        }

        if (controller is VideochatController)
            setWhiteStatusBarIcons(this)
        else setDarkStatusBarIcons(this)

        setRootController(controller)
    }

    override fun onCreateActions(savedInstanceState: Bundle?) {
        // setPopsLastView(true) lets handleBack pop even the last overlay, so the router can empty
        // out. Back only falls through to the activity once nothing is left to pop.
        fullScreenRouter = Conductor.attachRouter(
            this,
            findViewById<FrameLayout>(R.id.fullScreenContainer),
            savedInstanceState
        )
            .setPopsLastView(true)

        // All startup steps share one try, so a UserNotAuthenticatedException from any of them
        // skips every step after it and only prints the trace.
        try {
            if (isLoggedInFromLogin)
                Socket.get().sendStartRequests()
            else Socket.get()
            findViewById<CrslBottomNavigation>(R.id.navBar)
                .setSelected(CrslBottomNavigation.Buttons.Dating.id)
            checkLocation()
            checkLocale()
            checkBan()
            checkBirth()
            // Posted, so it goes out after onStart has registered SocketHelper, which stores the
            // answer; skipped if the user has logged out by then.
            App.Consts.applicationHandler.post { if (CrslAccountManager.isLoggedIn) Socket.get().send("chat_list") }
        } catch (e: UserNotAuthenticatedException) {
            e.printStackTrace()
        }
    }

    override fun initializeViews() {
        setTranslucentStatus(this)
        setDarkStatusBarIcons(this)
        setNavigationBarColor(this, Color.WHITE)
        setDarkNavigationBarIcons(this)

        // notificationEvents is declared below this method but, as a property initializer, it is
        // already filled at construction, before this runs.
        NotificationCenter.addFew(this to notificationEvents)
        findViewById<CrslBottomNavigation>(R.id.navBar).selectedListener =
            this::navBarSelectedListener
    }

    /**
     * Event ids held for the activity's whole lifetime; openRocketController is deliberately
     * absent because onResume and onPause manage it.
     */
    private val notificationEvents = intArrayOf(
        NotificationCenter.newMessageForNotification,
        NotificationCenter.openVideochatController,
        NotificationCenter.banStatusChanged,
        NotificationCenter.openLikedMeController,
        NotificationCenter.reconnectState,
        NotificationCenter.badPhotosFound,
        NotificationCenter.openCandiesController,
        NotificationCenter.openEditProfileController,
        NotificationCenter.openSettingsController,
        NotificationCenter.networkStateChanged,
        NotificationCenter.needRequestLocationPermission,
        NotificationCenter.openSuperLikeTutorial
    )

    /**
     * The args are cast without checks, so posters must send a Long user id, a List<User>, a
     * RocketPage or a Boolean as each case expects, or a ClassCastException is thrown.
     */
    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        when (id) {
            NotificationCenter.newMessageForNotification -> {
                // A sender missing from the user cache shows nothing. Otherwise the banner appears
                // only when no controller on the base router's backstack is a dialogs or chat
                // screen.
                DialogsHelper.userCache.get(args[0] as Long)?.also {
                    if (router.backstack.find { rt ->
                            deniedForMessageNotifications.contains(
                                (rt.controller() as BaseController).javaClass
                            )
                        } == null) {
                        InAppNotification.show(this, InAppNotification.Type.MESSAGE, it)
                    }
                }
            }
            NotificationCenter.openVideochatController -> openVideochatController()
            // Bad photos are shown on reconnect only if the account has them, the screen is not
            // already in the full-screen stack, and ProfileSettingsController is not in it either
            // (both are pushed there).
            NotificationCenter.reconnectState -> if (CrslAccountManager.get().isHasBadPhotos &&
                fullScreenRouter.backstack.find {
                    it.controller() is BadPhotosController
                } == null && fullScreenRouter.backstack.find {
                    it.controller() is ProfileSettingsController
                } == null
            ) showBadPhotos()
            NotificationCenter.banStatusChanged -> checkBan()
            NotificationCenter.badPhotosFound -> showBadPhotos()
            NotificationCenter.openLikedMeController -> openLikedMeController(args[0] as List<User>)
            NotificationCenter.openCandiesController -> openBillingController(BillingItem.Type.Coin)
            // Reached only while the activity is resumed, since the registration for this id is
            // added in onResume and removed in onPause.
            NotificationCenter.openRocketController -> openBillingController(
                BillingItem.Type.Rocket,
                args[0] as RocketPage
            )
            NotificationCenter.openEditProfileController -> openEditProfileController()
            NotificationCenter.openSettingsController -> openSettingsController()
            NotificationCenter.networkStateChanged -> processNetworkState(args[0] as Boolean)
            NotificationCenter.needRequestLocationPermission -> checkLocation()
            NotificationCenter.openSuperLikeTutorial -> openSuperLikeTutorial()
        }
    }

    private fun openVideochatController() {
        findViewById<CrslBottomNavigation>(R.id.navBar)
            .setSelected(CrslBottomNavigation.Buttons.Videochat.id)
    }

    private fun openLikedMeController(likedMeUsers: List<User>) {
        showFullScreenController(LikedMeController.create(likedMeUsers))
    }

    private fun checkLocation() {
        val perm = Manifest.permission.ACCESS_FINE_LOCATION
        // Throwing CancellationException ends the launched block without an error, so a denied
        // permission still sends the cached location but never fetches a new one. When granted,
        // the cached value goes out first and a fresh fix follows.
        launchUI {
            // When the permission is denied, send the last known location and stop here
            this@MainActivity.ensurePermission(perm) {
                trySendLocation()
                throw CancellationException()
            }
            trySendLocation()
            fetchLocationAndNotify()
        }
    }

    private fun trySendLocation() {
        val lastLoc = Prefs.Global.lastLocation

        // Nothing is sent or posted when the stored location is not valid. Each successful send
        // also posts locationPermissionResult.
        if (lastLoc.isValid()) {
            Socket.get()
                .send(
                    "my_position",
                    MyPositionBody(lastLoc.lat, lastLoc.lon)
                )
            NotificationCenter.postNotificationName(NotificationCenter.locationPermissionResult)
        }
    }

    /**
     * numUpdates = 1 makes each tracking request deliver a single high-accuracy fix and then stop.
     */
    private val locationRequest: LocationRequest = LocationRequest().apply {
        numUpdates = 1
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }

    private val locationClient: FusedLocationProviderClient by lazy(LazyThreadSafetyMode.NONE) {
        LocationServices.getFusedLocationProviderClient(this)
    }

    /**
     * Existing updates are removed first, so repeated needRequestLocationPermission events don't
     * stack callbacks. The cached last location is applied as soon as it arrives, independently of
     * the settings check. A passing check asks for one fresh fix, while a failing one notifies
     * listeners and, if resolvable, shows the system dialog with request code 121. That dialog's
     * result then reaches onActivityResult like any other.
     */
    private fun fetchLocationAndNotify(): Unit {
        cancelLocationTracking()

        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)

        val locationSettingsClient = LocationServices.getSettingsClient(this)

        locationClient.lastLocation.addOnSuccessListener {
            if (it != null) setNewLocation(it)
        }

        val task = locationSettingsClient.checkLocationSettings(builder.build())

        task.addOnSuccessListener {
            startLocationTracking(locationRequest)
        }

        task.addOnFailureListener {
            NotificationCenter.postNotificationName(NotificationCenter.locationPermissionResult)

            if (it is ResolvableApiException)
                App.Consts.applicationHandler.post {
                    try {
                        // Any exception from starting the resolution is swallowed, leaving only
                        // the notification already posted.
                        it.startResolutionForResult(this, 121)
                    } catch (ignored: Exception) {
                    }
                }
        }
    }

    /**
     * Walks the list by index and throws ConcurrentModificationException if its size changes
     * mid-loop. Each location is stored and sent in turn, so a result holding two fixes sends
     * my_position twice and keeps the later one.
     */
    private val locationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            locationResult?.locations?.apply {
                val size = size
                for (i in 0..lastIndex) {
                    if (this.size != size) throw ConcurrentModificationException()
                    setNewLocation(this[i])
                }
            }
        }
    }

    private fun startLocationTracking(locationRequest: LocationRequest) {
        locationClient.requestLocationUpdates(locationRequest, locationCallback, null)
    }

    private fun cancelLocationTracking() {
        locationClient.removeLocationUpdates(locationCallback)
    }

    private fun setNewLocation(location: Location) {
        // Narrowing to Float rounds the coordinates: for latitudes between 32 and 64 degrees a
        // float steps by about 0.0000038 degrees, roughly 0.4 m.
        Prefs.Global.lastLocation =
            UserLocation(location.latitude.toFloat(), location.longitude.toFloat())
        trySendLocation()
    }

    private fun checkBan() {
        // The ban overlay opens for any non-null status other than NO; a null status is treated
        // like NO.
        if (CrslAccountManager.get().banStatus != BanStatus.NO && CrslAccountManager.get().banStatus != null)
            showFullScreenController(BanController())
    }

    private fun checkBirth() = CrslAccountManager.get().birth.let {
        // Both a null and a blank birth string open the birthday screen.
        if (it.isNullOrBlank()) showFullScreenController(EnterBirthdayController.create(true))
    }

    private fun showBadPhotos() = showFullScreenController(BadPhotosController())

    private fun openBillingController(
        type: BillingItem.Type,
        page: RocketPage = RocketPage.Likes
    ) {
        // page only matters for rockets; the coin screen is created without it, so the Likes
        // default is ignored there.
        val controller = when (type) {
            BillingItem.Type.Coin -> BillingController.create(BillingItem.Type.Coin)
            BillingItem.Type.Rocket -> BillingController.create(BillingItem.Type.Rocket, page)
        }
        showFullScreenController(controller)
    }

    private fun openEditProfileController() =
        showFullScreenController(ProfileSettingsController())

    private fun openSettingsController() = showFullScreenController(SettingsController())

    private fun openSuperLikeTutorial() = showFullScreenController(SuperLikeTutorialController())

    /**
     * The tag lookup keeps at most one network overlay. A connected event pops it and reconnects
     * the socket only if the overlay was showing, so repeated connected events do nothing.
     * onResume calls this with the current state, so a change that happened while paused is still
     * handled.
     */
    private fun processNetworkState(isConnected: Boolean) {
        if (isConnected) {
            val networkCtrl = fullScreenRouter.getControllerWithTag("NetworkProblemsController")
            if (networkCtrl != null) {
                fullScreenRouter.popController(networkCtrl)
                Socket.get().reconnect(true)
            }
        } else {
            if (fullScreenRouter.getControllerWithTag("NetworkProblemsController") != null) return
            showFullScreenController(NetworkProblemsController(), "NetworkProblemsController")
        }
    }

    private fun showFullScreenController(controller: BaseController, tag: String? = null) {
        // When canPushController() is false the request is dropped, not queued, so that overlay
        // simply doesn't appear.
        if (!ControllerOpenerHelper.canPushController()) return

        fullScreenRouter.pushController(
            RouterTransaction.with(controller)
                .pushChangeHandler(FadeChangeHandler(150, false))
                .popChangeHandler(FadeChangeHandler(150, false))
                .also {
                    if (tag != null) it.tag(tag)
                }
        )
    }

    private fun checkLocale() {
        val currentLanguage = Lang.lang
        // A message is sent only when the stored language is missing or differs from Lang.lang, so
        // after one send it stays quiet until the language changes.
        if (Prefs.Global.lang.isNullOrBlank() || Prefs.Global.lang != currentLanguage) {
            Prefs.Global.lang = currentLanguage
            Socket.get().send(
                "my_lang",
                MyLangBody(CrslAccountManager.token(), Lang.langNum)
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Checked after every permission result, whatever request it belongs to; the camera is
        // attached when checkPermissions(CAMERA) comes back empty.
        if (checkPermissions(Manifest.permission.CAMERA).isEmpty())
            CameraHelper.attachCaptureContext(this, findViewById(R.id.cameraSurface))

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results go to the base router and then to every controller in the full-screen backstack,
        // not just the top one, before reaching super.
        router.onActivityResult(requestCode, resultCode, data)
        fullScreenRouter.backstack.forEach {
            it.controller().onActivityResult(requestCode, resultCode, data)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStart() {
        super.onStart()

        // The same camera check as after permission results, so capture is restored each time the
        // activity becomes visible again.
        if (checkPermissions(Manifest.permission.CAMERA).isEmpty())
            CameraHelper.attachCaptureContext(this, findViewById(R.id.cameraSurface))
    }

    override fun onStop() {
        super.onStop()
        // Paired with onStart, so capture is held only while the activity is visible.
        CameraHelper.detachCaptureContext(this)
    }

    override fun onResume() {
        super.onResume()
        // Registered here and removed in onPause, so rocket billing screens open only while this
        // activity is in front.
        NotificationCenter.add(
            this to NotificationCenter.openRocketController
        )
        processNetworkState(NetworkStateHelper.isConnected())
        // Clears every notification this app has posted whenever the main screen is resumed.
        NotificationManagerCompat.from(this).cancelAll()
    }

    override fun onPause() {
        NotificationCenter.remove(this to NotificationCenter.openRocketController)

        super.onPause()

        // Stops location updates, so a single fix still pending when the user leaves is dropped;
        // checkLocation must run again to get a new one.
        cancelLocationTracking()
    }

    override fun onBackPressed() {
        // Back goes to the overlay stack first; the activity handles it only when handleBack
        // reports nothing was popped.
        if (!fullScreenRouter.handleBack()) super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the registrations made in initializeViews; the rocket event was already removed
        // in onPause.
        NotificationCenter.removeFew(this to notificationEvents)
    }
}
