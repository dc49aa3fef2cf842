/*
 * Runs the phone-number step of login, with a country-code field that opens a country picker and a
 * masked number field whose edits are reported as PhoneNumberLoginEvent. On creation, phone
 * formats are parsed from a raw resource inside fireIO, then the SIM's country is chosen when
 * READ_PHONE_STATE is granted and a format matches, otherwise the first format. A countryPicked
 * notification carrying a PhoneFormat swaps the mask through setPhoneFormat. The length checks
 * read pickedPhoneFormat, so a format must be set before they run.
 */
package com.lanlarel.android.ui.controller.login

import android.Manifest
import android.content.Context
import android.telephony.TelephonyManager
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.FragmentActivity
import com.lanlarel.android.R
import com.lanlarel.android.data.events.login.PhoneNumberLoginEvent
import com.lanlarel.android.telegram.emoji.Emoji
import com.lanlarel.android.ui.base.BaseLoginController
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.PhoneFormat
import com.lanlarel.android.utils.PhoneFormatParser
import com.lanlarel.android.utils.ViewsHelper
import com.lanlarel.android.utils.fireIO
import com.lanlarel.android.utils.hideKeyboard
import com.lanlarel.android.utils.launchUI
import com.lanlarel.android.utils.onClickWithLock
import com.lanlarel.android.utils.postDelayed
import com.lanlarel.android.utils.setMaxLength
import com.lanlarel.android.utils.showKeyboardOnView
import com.lanlarel.android.utils.phone_mask.PhoneMaskManager
import kotlinx.android.synthetic.main.layout_login_phone.*
import splitties.permissions.PermissionRequestResult
import splitties.permissions.requestPermission
import java.util.Locale

class PhoneLoginController : BaseLoginController() {
    override val onCreateEvents: IntArray = intArrayOf(
        NotificationCenter.countryPicked,
        NotificationCenter.emojiDidLoad
    )

    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        when (id) {
            NotificationCenter.emojiDidLoad -> {

                // Redraws the code field only when it has text, so a flag emoji drawn before the
                // emoji set finished loading is rendered again.
                if (etCountryCode.text.isNotBlank()) {
                    etCountryCode.invalidate()
                }
            }

            NotificationCenter.countryPicked -> {
                val picked = args[0] as PhoneFormat
                // Uses the entry in countries equal to the picked format, so the list's own
                // instance is applied.
                val match = countries[countries.indexOf(picked)]
                setPhoneFormat(match)
            }
        }
    }

    /**
     * Assigned only in setPhoneFormat, and isNumberLengthValid reads it, so it must be set before
     * any event is sent.
     */
    private lateinit var pickedPhoneFormat: PhoneFormat
    /**
     * Stays empty until onCreateActions loads the formats, and it is the list handed to the
     * picker.
     */
    var countries: List<PhoneFormat> = emptyList()
    private val phoneMaskManager = PhoneMaskManager()

    override val contentResId: Int
        get() = R.layout.layout_login_phone

    override fun initializeViews() {
        etCountryCode.background = ViewsHelper.InputBackground()

        etCountryCode.onClickWithLock {
            hideKeyboard(anim = true)
            openController(CountryPickerDialogController.create(countries))
        }

        etPhoneNumber.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // The done action is consumed here even when the number is too short to send.
                sendPhoneDoneEvent()
                return@setOnEditorActionListener true
            }

            return@setOnEditorActionListener false
        }

        // Each mask value change reports the current digits and whether Next may be enabled.
        phoneMaskManager.bindTo(etPhoneNumber)
            .withValueListener {
                sendPhoneEvent()
            }
    }

    override fun onCreateActions() {
        launchUI {
            fireIO {
                // A null resources object or any read or parse failure leaves countries empty.
                val phoneFormats = try {
                    resources?.openRawResource(R.raw.phone_format)?.let {
                        PhoneFormatParser.read(it)
                    }.orEmpty()
                } catch (e: Exception) {
                    listOf<PhoneFormat>()
                }

                countries = phoneFormats
            }

            // Pick the country of the SIM card, falling back to the first known format
            var hasCountyIso = false
            val result = (activity as? FragmentActivity)!!.requestPermission(
                Manifest.permission.READ_PHONE_STATE
            )
            // Only a Denied result skips the SIM lookup, and every other result tries it.
            if (result is PermissionRequestResult.Denied) {
                setFirst()
            } else {
                try {
                    val telephonyManager =
                        activity!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    // simCountryIso is upper-cased, for example "de" to "DE", to compare with
                    // PhoneFormat.country.
                    val countryCode = telephonyManager.simCountryIso.toUpperCase(Locale.ROOT)
                    if (countryCode.isNotBlank()) {
                        val picked = countries.firstOrNull { it.country == countryCode }
                        if (picked != null) {
                            setPhoneFormat(picked)
                            hasCountyIso = true
                        }
                    }

                    // Also covers a blank ISO code and a SIM country that has no format.
                    if (!hasCountyIso) {
                        setFirst()
                    }
                } catch (e: Exception) {
                    setFirst()
                }
            }

            // Shows the keyboard on the number field after a 160 ms delay.
            etPhoneNumber.postDelayed(160) {
                showKeyboardOnView(etPhoneNumber)
            }
        }
    }

    /**
     * Does nothing when countries is empty, leaving pickedPhoneFormat unset.
     */
    private fun setFirst() {
        val picked = countries.firstOrNull()
        if (picked != null) {
            setPhoneFormat(picked)
        }
    }

    fun setPhoneFormat(format: PhoneFormat) {
        // Clears the old digits before the new mask is applied.
        etPhoneNumber.setText(null)
        pickedPhoneFormat = format
        etCountryCode.text = Emoji.replaceEmoji(
            format.getFlagAndCode(), etCountryCode.paint.fontMetricsInt,
            etCountryCode.textSize.toInt(), false
        )
        // Caps input at the mask length, so a full entry is exactly the mask length.
        etPhoneNumber.setMaxLength(format.mask.length)
        phoneMaskManager.changeMask(format.mask, etPhoneNumber)
    }

    fun sendPhoneEvent() {
        sendEvent(
            PhoneNumberLoginEvent(
                isNextEnabled = isNumberLengthValid(),
                phoneNumber = getPhoneNumber(),
                isDone = false
            )
        )
    }

    fun sendPhoneDoneEvent() {
        if (isNumberLengthValid()) {
            // Nothing is sent until the mask is full.
            sendEvent(PhoneNumberLoginEvent(isDone = true))
        }
    }

    override fun updateNextButtonState() {
        sendPhoneEvent()
    }

    private fun isNumberLengthValid(): Boolean {
        // Valid once the text reaches the mask length, spaces included: a 12-character mask needs
        // all 12 characters.
        return etPhoneNumber.text.length >= pickedPhoneFormat.mask.length
    }

    private fun getPhoneNumber(): String {
        // Keeps only the digits of the flag-and-code text, so a flag plus "+49" gives "49". With
        // the spaces stripped from "151 234", the result is "49151234".
        val countryCode = etCountryCode.text.replace("\\D+".toRegex(), "")
        return countryCode + etPhoneNumber.text.replace(" ".toRegex(), "")
    }
}
