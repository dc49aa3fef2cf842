/*
 * Runs a multi-step phone sign-in and sign-up flow in which a step bar tracks the current step and
 * each step is a Conductor controller on the router. Controllers send LoginEvents to a main-thread
 * actor, which stores their input in one shared LoginConfig and turns the step bar's next button
 * on or off. A done event or a next click sends a socket request. Socket replies come back through
 * NotificationCenter into didReceivedNotification, which shows an error, moves the step bar
 * forward, or saves the account and opens MainActivity. nextPage turns a step position into a push
 * or pop of the matching controller.
 */
package com.lanlarel.android.ui.activity.login

import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.lanlarel.android.R
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.api.requests.AuthPhoneBody
import com.lanlarel.android.api.requests.ConfirmCodeBody
import com.lanlarel.android.api.requests.MyProfileBody
import com.lanlarel.android.api.responses.ConfirmResponse
import com.lanlarel.android.data.LoginConfig
import com.lanlarel.android.data.User
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.data.events.login.BirthdayEvent
import com.lanlarel.android.data.events.login.GenderEvent
import com.lanlarel.android.data.events.login.LoginEvent
import com.lanlarel.android.data.events.login.NameLoginEvent
import com.lanlarel.android.data.events.login.PhoneNumberLoginEvent
import com.lanlarel.android.data.events.login.PhotosEvent
import com.lanlarel.android.data.events.login.SmsConfirmationLoginEvent
import com.lanlarel.android.interfaces.EventActorHolder
import com.lanlarel.android.ui.activity.main.MainActivity
import com.lanlarel.android.ui.base.BaseActivity
import com.lanlarel.android.ui.base.BaseLoginController
import com.lanlarel.android.ui.controller.login.ConfirmSmsCodeController
import com.lanlarel.android.ui.controller.login.PhoneLoginController
import com.lanlarel.android.ui.controller.login.signup.EnterBirthdayController
import com.lanlarel.android.ui.controller.login.signup.EnterGenderController
import com.lanlarel.android.ui.controller.login.signup.EnterNameController
import com.lanlarel.android.ui.controller.login.signup.EnterPhotosController
import com.lanlarel.android.utils.KeyboardHeightObserver
import com.lanlarel.android.utils.KeyboardHeightProvider
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.getErrorString
import com.lanlarel.android.utils.hideKeyboard
import com.lanlarel.android.utils.internalStartActivity
import com.lanlarel.android.utils.setDarkNavigationBarIcons
import com.lanlarel.android.utils.setDarkStatusBarIcons
import com.lanlarel.android.utils.setNavigationBarColor
import com.lanlarel.android.utils.setTranslucentStatus
import com.lanlarel.android.views.CrslStepBar
import kotlinx.android.synthetic.main.activity_phone_login.*
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor

/**
 * Serves as the event actor holder for the login controllers, as the keyboard observer that lifts
 * the step bar, as a NotificationCenter delegate for three socket replies, and as the step bar's
 * click listener.
 */
class PhoneLoginActivity : BaseActivity(), EventActorHolder<LoginEvent>,
    KeyboardHeightObserver, NotificationCenter.NotificationCenterDelegate,
    CrslStepBar.OnClickListener {

    override val containerId: Int = R.id.flLoginContainer

    override val contentResId: Int = R.layout.activity_phone_login

    /**
     * Holds the answers gathered across steps. Only the actor writes it, and it is read when
     * building socket requests and when creating ConfirmSmsCodeController.
     */
    private val loginConfig = LoginConfig()

    /**
     * With CONFLATED, only the newest unhandled event is kept, so an event sent before the actor
     * reads the previous one replaces it. With LAZY, the coroutine starts on the first send, and
     * it runs on Main so it can touch views.
     */
    private val eventActor: SendChannel<LoginEvent> =
        GlobalScope.actor(Dispatchers.Main, Channel.CONFLATED, CoroutineStart.LAZY) {
        for (event in this.channel) {
            when (event) {
                is PhoneNumberLoginEvent -> {
                    // A done event sends the request with the number stored by earlier events and
                    // does not overwrite the stored number.
                    if (event.isDone) {
                        sendPhoneLoginRequest()
                    } else {
                        loginConfig.phoneNumber = event.phoneNumber
                    }
                }
                is SmsConfirmationLoginEvent -> {
                    if (event.isDone) {
                        sendSmsConfirmationCodeRequest()
                    } else {
                        loginConfig.smsCode = event.smsCode
                    }
                }
                is NameLoginEvent -> {
                    if (event.isDone) {
                        // The name step has no server call, so done only advances the step bar.
                        stepBar.next()
                    } else {
                        loginConfig.name = event.name
                    }
                }
                is BirthdayEvent -> {
                    // Birthday, gender and photos events have no done branch and always overwrite
                    // the stored value.
                    loginConfig.birthday = event.birthday
                }
                is GenderEvent -> {
                    loginConfig.gender = event.gender
                }
                is PhotosEvent -> {
                    loginConfig.photos = event.photos
                }
            }
            // This runs after every event, including done events. The second argument is true only
            // for photos events.
            stepBar
                .setNextEnabled(event.isNextEnabled, event is PhotosEvent)
        }
    }

    override fun getEventActor() = eventActor

    private lateinit var keyboardHeightProvider: KeyboardHeightProvider

    /**
     * These three registrations must match the three removals in onDestroy. The next button stays
     * disabled until an event enables it.
     */
    override fun initializeViews() {
        setTranslucentStatus()
        setDarkStatusBarIcons()
        setNavigationBarColor(Color.WHITE)
        setDarkNavigationBarIcons()

        NotificationCenter.add(this to NotificationCenter.authPhoneResponseState)
        NotificationCenter.add(this to NotificationCenter.smsCodeConfirmationResponseState)
        NotificationCenter.add(this to NotificationCenter.myProfileResponse)

        stepBar.nextSelectedListener = this
        stepBar.setNextEnabled(false)
    }

    override fun onCreateActions(savedInstanceState: Bundle?) {
        setRootController(PhoneLoginController(), true)

        router.addChangeListener(object : ControllerChangeHandler.ControllerChangeListener {

            override fun onChangeStarted(
                to: Controller?,
                from: Controller?,
                isPush: Boolean,
                container: ViewGroup,
                handler: ControllerChangeHandler
            ) {
            }

            override fun onChangeCompleted(
                to: Controller?,
                from: Controller?,
                isPush: Boolean,
                container: ViewGroup,
                handler: ControllerChangeHandler
            ) {
                // After every completed transition, the controller now on top recomputes its
                // next-button state, because the step bar still shows the state set by the
                // previous controller.
                val baseLoginController = to as? BaseLoginController
                baseLoginController?.updateNextButtonState()
            }
        })

        keyboardHeightProvider = KeyboardHeightProvider(this)
        // Starting is deferred with post, so it runs after onCreateActions returns rather than
        // during it.
        stepBar.post { keyboardHeightProvider.start() }
    }

    private fun sendPhoneLoginRequest() {
        // For example, "" or "+15551234" shows the error alert, while "15551234" is sent as
        // "auth_phone". The reply arrives as authPhoneResponseState.
        if (loginConfig.phoneNumber.isNotBlank() && !loginConfig.phoneNumber.contains('+')) {
            Socket.get().send("auth_phone", AuthPhoneBody(loginConfig.phoneNumber))
        } else {
            showErrorAlert(getString(R.string.writeRightNumber))
        }
    }

    private fun sendSmsConfirmationCodeRequest() {
        // Nothing is validated here. The stored phone and code are sent as they are, and the reply
        // arrives as smsCodeConfirmationResponseState.
        Socket.get().send("confirm", ConfirmCodeBody(loginConfig.phoneNumber, loginConfig.smsCode))
    }

    /**
     * Each notification carries a success Boolean in args[0] and, in args[1], either the payload
     * or an error string. A different layout makes the casts throw.
     */
    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        if (id == NotificationCenter.authPhoneResponseState) {
            // A failure shows the server's error and stays on the step. Advances only while the
            // phone step is on top, so a repeated response can't push past later steps.
            if (!(args[0] as Boolean)) {
                showErrorAlert(getErrorString(args[1] as String))
            } else if (router.backstack.lastOrNull()?.controller() is PhoneLoginController) {
                stepBar.next()
            }
        } else if (id == NotificationCenter.smsCodeConfirmationResponseState) {
            if (args[0] as Boolean) {
                processSmsConfirmationResponse(args[1] as ConfirmResponse)
            } else {
                showErrorAlert(getErrorString(args[1] as String))
            }
        } else if (id == NotificationCenter.myProfileResponse) {
            if (args[0] as Boolean) {
                processMyProfileResponse(args[1] as User)
            } else {
                showErrorAlert(getErrorString(args[1] as String))
            }
        }
    }

    /**
     * Any message equal to the cancelled string is dropped silently.
     */
    private fun showErrorAlert(message: String) {
        val title = getString(R.string.error)
        // This error text is never shown in a dialog
        if (message != getString(R.string.cancelled)) {
            // The dialog is not cancelable, so only OK closes it.
            val dialog = AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok) { dialogInterface, _ -> dialogInterface.dismiss() }
                .show()
            // Styling happens after show(), because the window and buttons of an AlertDialog are
            // created only when it is shown. The same color is applied to all three button slots.
            dialog.window?.setBackgroundDrawableResource(R.drawable.bg_alert_dialog)
            val buttonColor = 0xFF205AF1.toInt()
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(buttonColor)
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(buttonColor)
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(buttonColor)
        }
    }

    /**
     * The !! throws if the response has no user. A new user is saved temporarily and moved from
     * the code step on to the name step. An existing user is saved permanently, every activity in
     * the task is finished, and MainActivity is launched with the login flag.
     */
    private fun processSmsConfirmationResponse(confirmResponse: ConfirmResponse) {
        if (confirmResponse.user!!.isNew) {
            CrslAccountManager.saveTemp(confirmResponse)
            stepBar.next()
        } else {
            CrslAccountManager.save(confirmResponse)
            finishAffinity()
            internalStartActivity(MainActivity::class.java, ".isFromLogin" to true)
        }
    }

    /**
     * Sends the sign-up answers, with the photos reduced to their ids. The reply arrives as
     * myProfileResponse.
     */
    private fun sendMyProfileRequest() {
        Socket.get().send(
            "my_profile",
            MyProfileBody(
                token = CrslAccountManager.token(),
                photosStringIds = loginConfig.photos.map { it.id },
                name = loginConfig.name,
                birth = loginConfig.birthday,
                gender = loginConfig.gender
            )
        )
    }

    private fun processMyProfileResponse(user: User) {
        // The saved user carries the photos chosen locally rather than those in the server reply.
        CrslAccountManager.save(user.copy(photos = loginConfig.photos))
        finishAffinity()
        internalStartActivity(MainActivity::class.java, ".isFromLogin" to true)
    }

    override fun onNextClicked() {
        // Positions 0 and 1 wait for a server reply before advancing, positions 2 to 4 advance at
        // once, and position 5 submits the profile. Any other position does nothing.
        when (stepBar.selected) {
            0 -> {
                sendPhoneLoginRequest()
            }
            1 -> {
                sendSmsConfirmationCodeRequest()
            }
            2, 3, 4 -> {
                stepBar.next()
            }
            5 -> {
                sendMyProfileRequest()
            }
        }
    }

    override fun nextPage(position: Int) {
        val nextControllerClass = when (position) {
            0 -> PhoneLoginController::class.java
            1 -> ConfirmSmsCodeController::class.java
            2 -> EnterNameController::class.java
            3 -> EnterBirthdayController::class.java
            4 -> EnterGenderController::class.java
            5 -> EnterPhotosController::class.java
            // Position 6, past the photos step, or -1, before the phone step, closes the activity
            // instead of opening a controller.
            6, -1 -> {
                finish()
                return
            }

            else -> throw IllegalArgumentException("Wrong tab position: $position.")
        }

        // The requested step is already in the backstack, so this is a step back
        if (checkBackstack(nextControllerClass)) {
            // Only the top controller is popped, so this assumes the target step sits directly
            // beneath it. For example, going from gender (4) to birthday (3) finds
            // EnterBirthdayController in the backstack and pops EnterGenderController.
            router.popCurrentController()
            return
        }

        val nextController = when (nextControllerClass) {
            PhoneLoginController::class.java -> PhoneLoginController()

            // The code step receives the phone number when it is created, taken from loginConfig
            // as it is at that moment.
            ConfirmSmsCodeController::class.java -> ConfirmSmsCodeController.create(
                loginConfig.phoneNumber
            )

            EnterNameController::class.java -> EnterNameController()

            EnterBirthdayController::class.java -> EnterBirthdayController.create()

            EnterGenderController::class.java -> EnterGenderController()

            EnterPhotosController::class.java -> EnterPhotosController()

            else -> throw IllegalArgumentException("Unknown controller class: ${nextControllerClass.javaClass}")
        }

        // Before the birthday step, the keyboard is hidden and focus is cleared, so the previous
        // step's text field no longer holds the keyboard.
        if (nextController.javaClass == EnterBirthdayController::class.java) {
            hideKeyboard()
            currentFocus?.clearFocus()
        }

        openController(nextController)
    }

    private fun checkBackstack(nextControllerClass: Class<*>): Boolean {
        // Classes are compared exactly, so a subclass of the target does not count as a match.
        return router.backstack.any { it.controller().javaClass == nextControllerClass }
    }

    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        // For example, an 800-pixel keyboard moves the step bar up by 800, and a height of 0 or
        // less puts it back at 0.
        stepBar.translationY = if (height > 0) -height.toFloat() else 0f
    }

    override fun onBackPressed() {
        // System back goes through the step bar rather than straight to the router.
        stepBar.back()
    }

    override fun onStart() {
        super.onStart()
        // The observer is attached only while the activity is started and is cleared again in
        // onStop, so no height callbacks arrive while it is hidden.
        keyboardHeightProvider.setKeyboardHeightObserver(this)
    }

    override fun onStop() {
        super.onStop()
        keyboardHeightProvider.setKeyboardHeightObserver(null)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Undoes the three registrations made in initializeViews and shuts down the keyboard
        // height provider.
        NotificationCenter.remove(this to NotificationCenter.authPhoneResponseState)
        NotificationCenter.remove(this to NotificationCenter.smsCodeConfirmationResponseState)
        NotificationCenter.remove(this to NotificationCenter.myProfileResponse)

        keyboardHeightProvider.close()

    }

}
