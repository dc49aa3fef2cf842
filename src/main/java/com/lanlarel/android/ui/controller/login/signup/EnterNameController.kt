/*
 * Collects the user's name during signup and reports it to the login flow as NameLoginEvent. Each
 * edit sends the current validity and trimmed text, and a Done key press sends a separate event
 * only when the name is valid. initializeViews installs a text watcher that sends the event and
 * refreshes the counter. It then clears the field so the watcher runs once and sets the first
 * counter text. The watcher is kept in a field so onDestroyView can detach the same instance.
 */
package com.lanlarel.android.ui.controller.login.signup

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.lanlarel.android.R
import com.lanlarel.android.data.events.login.NameLoginEvent
import com.lanlarel.android.ui.base.BaseLoginController
import com.lanlarel.android.utils.getString
import kotlinx.android.synthetic.main.controller_enter_name.*

class EnterNameController : BaseLoginController() {

    companion object {}

    // layout resource of this screen
    override val contentResId: Int = R.layout.controller_enter_name

    // Null until initializeViews runs; the same instance must be passed to
    // removeTextChangedListener.
    private var watcher: TextWatcher? = null

    @SuppressLint("SetTextI18n")
    override fun initializeViews() {
        watcher = object : TextWatcher {

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                sendNameEvent()

                // The counter uses the untrimmed length, so "ab " shows "3 / 15". Text made only
                // of spaces counts as blank and shows the maximum-length hint instead.
                tvNameCounter.text = if (editable.isNotBlank()) {
                    "%d / 15".format(editable.length)
                } else {
                    // string resource for the maximum length hint
                    getString(R.string.max_characters, 15)
                }
            }
        }
        etName.addTextChangedListener(watcher)

        etName.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
                // Only Done is consumed. Other actions return false and get default handling. Done
                // with an invalid name is still consumed but sends nothing.
                return if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendNameDoneEvent()
                    true
                } else false
            }
        })

        // to initialize counter text
        etName.setText(null)
    }

    private fun sendNameEvent() {
        sendEvent(NameLoginEvent(isNameValid(), getName()))
    }

    private fun sendNameDoneEvent() {
        // Send done event only if name is valid
        if (isNameValid()) {
            // Unlike sendNameEvent, this carries false validity, no name and a true third
            // argument.
            sendEvent(NameLoginEvent(false, null, true))
        }
    }

    // Sends the same event as each edit, so the current name state is reported again.
    override fun updateNextButtonState() {
        sendNameEvent()
    }

    private fun getName(): String = etName.text.trim().toString()

    // Trimming comes first, so "  ab " becomes "ab" (2) and is invalid, while "abc" (3) is valid.
    private fun isNameValid(): Boolean = etName.text.trim().length > 2

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        watcher?.let { etName.removeTextChangedListener(it) }
    }

    override fun onCreateActions() {
    }
}
