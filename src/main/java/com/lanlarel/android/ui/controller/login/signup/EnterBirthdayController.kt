/*
 * Lets the user pick a birth date during signup or, when opened from the main activity, update it
 * on the stored profile. A date chosen in the picker is checked against an 18–70 age range, then
 * shown as day/month/year while the `birthday` property keeps a year-month-day string. Each
 * assignment to `birthday` refreshes the input highlight and the send button. In the signup flow
 * the date goes out as a `BirthdayEvent`; from the main activity the send button posts a
 * `my_profile` request, and a successful `myProfileResponse` saves the returned user and closes
 * the screen.
 */
package com.lanlarel.android.ui.controller.login.signup

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lanlarel.android.R
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.api.requests.MyProfileBody
import com.lanlarel.android.data.User
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.data.events.login.BirthdayEvent
import com.lanlarel.android.ui.base.BaseLoginController
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.ViewsHelper.InputBackground
import com.lanlarel.android.utils.createBundle
import com.lanlarel.android.utils.getString
import com.lanlarel.android.utils.onClickWithLock
import com.lanlarel.android.utils.show
import org.threeten.bp.LocalDateTime
import org.threeten.bp.temporal.ChronoUnit
import java.util.Calendar
import kotlin.math.abs

class EnterBirthdayController(bundle: Bundle? = null) : BaseLoginController(bundle) {
    companion object {
        /**
         * Stores the flag under the same bundle key that `isFromMainActivity` reads, so the two
         * strings must stay equal.
         */
        fun create(isFromMainActivity: Boolean = false): EnterBirthdayController
            = EnterBirthdayController(createBundle(".is_from_main_activity" to isFromMainActivity))
    }

    override val contentResId: Int = R.layout.controller_enter_birthday

    override val onAttachEvents: IntArray = intArrayOf(NotificationCenter.myProfileResponse)

    /**
     * Acts only in the main-activity mode; `args[0]` is read as the success flag and `args[1]` as
     * the updated `User`, which is saved before the controller pops itself.
     */
    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        if (!isFromMainActivity) return
        if (id == NotificationCenter.myProfileResponse) {
            if (args[0] as Boolean) {
                CrslAccountManager.save(args[1] as User)
                popThisController()
            }
        }
    }

    /**
     * Read from the bundle once on first use, and is fixed for the controller's lifetime.
     */
    private val isFromMainActivity: Boolean by lazy(mode = LazyThreadSafetyMode.NONE) { args.getBoolean(".is_from_main_activity") }

    /**
     * Holds the date as year-month-day, or stays empty until a date passes the age check; the
     * setter runs `toggleViews`, so `containerView` must exist when it is assigned.
     */
    var birthday: String = ""
        private set(value) {
            field = value
            toggleViews()
        }

    override fun initializeViews() {
        val tvBirthday: TextView = containerView!!.findViewById(R.id.tvBirthday)
        tvBirthday.background = InputBackground()
        tvBirthday.onClickWithLock { showDatePicker() }

        // The send button is shown and wired only in main-activity mode; its request carries the
        // current `birthday`, and the reply comes back through `didReceivedNotification`.
        if (isFromMainActivity) {
            val btnSendBirthday: Button = containerView!!.findViewById(R.id.btnSendBirthday)
            btnSendBirthday.show()
            btnSendBirthday.onClickWithLock {
                Socket.get().send("my_profile", MyProfileBody(
                        token = CrslAccountManager.token(),
                        birth = birthday))
            }
        }
    }

    override fun onCreateActions() {
        toggleViews()
    }

    override fun updateNextButtonState() {
        sendBirthdayEvent()
    }

    private fun toggleViews() {
        val tvBirthday: TextView = containerView!!.findViewById(R.id.tvBirthday)
        (tvBirthday.background as InputBackground).setFocused(focused = birthday.isNotBlank())

        val btnSendBirthday: Button = containerView!!.findViewById(R.id.btnSendBirthday)
        // The button's enabled state is changed only while it is visible, that is, only in
        // main-activity mode.
        if (btnSendBirthday.visibility == View.VISIBLE) {
            btnSendBirthday.isEnabled = birthday.isNotBlank()
        }
    }

    /**
     * Events go out only in the signup flow; `filled` is false while no valid date has been
     * picked.
     */
    private fun sendBirthdayEvent() {
        if (!isFromMainActivity) {
            val filled = birthday.isNotBlank()
            sendEvent(BirthdayEvent(filled, birthday))
        }
    }

    fun showDatePicker() {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        val (year, month, day) = Triple(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))
        // Opens the picker 18 years before today; `Calendar.MONTH` is zero-based, which is the
        // same as the dialog's month argument.
        DatePickerDialog(activity!!, dateListener, year - 18, month, day).show()
    }

    private val dateListener
            = DatePickerDialog.OnDateSetListener { _: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int ->
        val month = monthOfYear + 1
        val now = LocalDateTime.now()
        val birthDate = LocalDateTime.of(year, month, dayOfMonth, 0, 0, 0, 0)
        // `between(now, birthDate)` is negative for past dates and counts only whole years, so
        // `abs` gives completed years, e.g. a birth date 17 years and 11 months back yields 17.
        val age = abs(ChronoUnit.YEARS.between(now, birthDate))

        // Rejects future dates and ages under 18 or over 70, then returns without changing
        // `birthday` or the shown text.
        if (now.isBefore(birthDate) || age < 18 || age > 70) {
            val context: Context = activity!!
            val message = getString(R.string.detail_your_age_too_small_to_use_subscription)
            val title = context.getString(R.string.error)
            // The alert appears only when the message differs from the no-network string.
            if (message != context.getString(R.string.no_network_available)) {
                val builder = AlertDialog.Builder(context)
                builder.setCancelable(false)
                builder.setTitle(title)
                builder.setMessage(message)
                builder.setPositiveButton(R.string.ok) {
                    dialogInterface: DialogInterface, i: Int -> dialogInterface.dismiss()
                }
                val dialog = builder.show()
                val window = dialog.window
                window?.setBackgroundDrawableResource(R.drawable.bg_custom_dialog2)
                val b = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                b.setTextColor(-0xdfa50f)
                val c = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                c.setTextColor(-0xdfa50f)
                val d = dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                d.setTextColor(-0xdfa50f)
            }
            return@OnDateSetListener
        }

        // Day 5, month 3, year 1990 gives "05/03/1990" for display and "1990-03-05" for storage.
        val birthday = String.format("%02d/%02d/%d", dayOfMonth, month, year)
        val birthdayFormatted = String.format("%d-%02d-%02d", year, month, dayOfMonth)
        // Going through the setter refreshes the highlight and the send button before the event is
        // sent.
        this@EnterBirthdayController.birthday = birthdayFormatted
        val tvBirthday: TextView = containerView!!.findViewById(R.id.tvBirthday)
        tvBirthday.text = birthday
        sendBirthdayEvent()
    }

    override fun handleBack(): Boolean {
        // Returns true only in main-activity mode.
        return isFromMainActivity
    }
}
