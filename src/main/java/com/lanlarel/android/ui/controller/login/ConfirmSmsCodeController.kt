/*
 * Runs the SMS code confirmation step of login. It shows the phone number, lets the user resend
 * the code after a countdown, and reports code entry to the login flow through events. The number
 * comes from the bundle built by create and is read lazily on first use. initializeViews wires the
 * resend button, the text watcher and the Done action, onCreateActions starts the first countdown,
 * and onDestroyView cancels it. Each text change sends a SmsConfirmationLoginEvent with the length
 * check and the text, while Done sends a completion event only when the length check passes.
 */
package com.lanlarel.android.ui.controller.login

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.lanlarel.android.R
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.api.requests.AuthPhoneBody
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.data.events.login.SmsConfirmationLoginEvent
import com.lanlarel.android.ui.base.BaseLoginController
import com.lanlarel.android.utils.createBundle
import com.lanlarel.android.utils.disable
import com.lanlarel.android.utils.enable
import com.lanlarel.android.utils.getString
import com.lanlarel.android.utils.onClickWithLock
import kotlinx.android.synthetic.main.layout_confirm_sms.*
import kotlin.LazyThreadSafetyMode

class ConfirmSmsCodeController(bundle: Bundle? = null) : BaseLoginController(bundle) {

    /**
     * Reads from the constructor bundle; bundle!! throws if the controller was built without one,
     * and create is what supplies it.
     */
    val number: String? by lazy(LazyThreadSafetyMode.NONE) { bundle!!.getString(EXTRA_NUMBER) }

    companion object {
        private const val EXTRA_NUMBER = "com.sampledev.carouseltest.ui.controller.login.number"

        fun create(number: String?) = ConfirmSmsCodeController(createBundle(
                EXTRA_NUMBER to number
        ))
    }

    override val contentResId: Int = R.layout.layout_confirm_sms

    /**
     * Assigned by startTimer and cancelled in onDestroyView, so startTimer must have run once
     * before the view is destroyed or the lateinit read throws.
     */
    private lateinit var timer: CountDownTimer

    private var watcher: TextWatcher? = null

    override fun initializeViews() {
        tvSubtitle.text = getString(R.string.sms_subtitle, number)

        btnSendAgain.onClickWithLock {
            // Asks the socket to send auth_phone for the same number again, then restarts the lock
            // countdown; number!! throws if no number was passed.
            Socket.get().send("auth_phone", AuthPhoneBody(number!!))
            startTimer()
        }

        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                sendSmsCodeEvent()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }

        etSmsCode.addTextChangedListener(textWatcher)
        watcher = textWatcher

        etSmsCode.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only IME_ACTION_DONE is consumed; any other action returns false so default
                // handling continues.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendCodeDoneEvent()
                    return true
                }
                return false
            }

        })
    }

    override fun onCreateActions() {
        startTimer()
    }

    fun startTimer() {
        btnSendAgain.disable()

        // Resend is locked for about a minute, showing the remaining seconds on the button
        timer = object : CountDownTimer(61 * 1000L, 1000L) {
            override fun onFinish() {
                btnSendAgain.text = getString(R.string.login_do_send_sms)
                btnSendAgain.enable()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 45,500 ms left shows 45.
                btnSendAgain.text = getString(R.string.login_send_sms, millisUntilFinished / 1000)
            }

        }.start()
    }

    fun sendSmsCodeEvent() {
        // Sent even for invalid lengths, so the receiver gets both the four-character check and
        // the current text.
        sendEvent(SmsConfirmationLoginEvent(isCodeLengthValid(),
                etSmsCode.text.toString()))
    }

    fun sendCodeDoneEvent() {
        if (isCodeLengthValid()) {
            sendEvent(SmsConfirmationLoginEvent(isDone = true))
        }
    }

    /**
     * Re-sends the current state so the next button reflects the text already entered.
     */
    override fun updateNextButtonState() {
        sendSmsCodeEvent()
    }

    private fun isCodeLengthValid(): Boolean {
        // Checks the count of characters only, not what they are.
        return etSmsCode.text.length == 4
    }

    override fun onKeyboardStateChanged(isOpen: Boolean, keyboardHeight: Int) {
        // Lifts the resend button by the keyboard height; a height of zero or less puts it back in
        // place.
        btnSendAgain.translationY = if (keyboardHeight > 0) -keyboardHeight.toFloat() else 0f
    }


    override fun onChangeEnded(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        // On returning to this screen by a pop, the temporary account data is reset.
        if (changeType == ControllerChangeType.POP_ENTER) {
            CrslAccountManager.resetTemp()
        }
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // Stops tick callbacks that would otherwise touch the destroyed views.
        timer.cancel()
    }
}
