/*
 * Dating preferences screen: it reads the account's stored dating setting into three gender
 * buttons, an age range slider and a visibility switch, and writes the edited values back when the
 * controller is destroyed. Gender choice lives in selectedGender and the button backgrounds' focus
 * state, while age and visibility are read straight from the views at save time. Saving both sends
 * the values over the socket and stores them in the local account. Logout confirms, notifies the
 * server, clears the account and restarts at the login activity.
 */
package com.lanlarel.android.ui.controller.main.dating

import com.lanlarel.android.R
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.api.requests.BaseBody
import com.lanlarel.android.api.requests.CrslRequest
import com.lanlarel.android.api.requests.DatingSettingsBody
import com.lanlarel.android.data.DatingSetting
import com.lanlarel.android.data.Gender
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.ui.activity.login.LoginActivity
import com.lanlarel.android.ui.base.BaseController
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.ViewsHelper
import com.lanlarel.android.utils.getString
import com.lanlarel.android.utils.gone
import com.lanlarel.android.utils.internalStartActivity
import com.lanlarel.android.utils.onClick
import com.lanlarel.android.utils.onClickWithLock
import com.lanlarel.android.utils.setSrcId
import com.lanlarel.android.utils.showAlert
import kotlinx.android.synthetic.main.controller_dating_settings.*

class SettingsController : BaseController(), NotificationCenter.NotificationCenterDelegate {

    override val contentResId: Int = R.layout.controller_dating_settings

    override fun onCreateActions() {

    }

    override fun initializeViews() {
        ivToolbarLeftIcon.setSrcId(R.drawable.ic_back)
        toolbar.elevation = 3f
        tvToolbarTitle.text = getString(R.string.settings)
        ivToolbarLeftIcon.onClickWithLock { popThisController() }
        ivToolbarRightIcon.gone()

        // The `!!` throws if the account has no dating setting, so this screen requires one to be
        // loaded before it opens.
        val datingSetting = CrslAccountManager.get().datingSetting!!

        // Each button gets its own background instance, because selectGender casts these
        // backgrounds and toggles focus on each, so this must run before the first selectGender
        // call.
        btnGenderMale.background = ViewsHelper.InputBackground()
        btnGenderFemale.background = ViewsHelper.InputBackground()
        btnGenderBoth.background = ViewsHelper.InputBackground()

        btnGenderMale.onClick { selectGender(Gender.MALE) }
        btnGenderFemale.onClick { selectGender(Gender.FEMALE) }
        btnGenderBoth.onClick { selectGender(Gender.BOTH) }
        // Replaces the BOTH default of selectedGender with the stored choice and highlights its
        // button.
        selectGender(datingSetting.gender)

        with(rsbAge) {
            setMinValue(18f)
            setMaxValue(70f)
            setMinStartValue(datingSetting.minAge)
            setMaxStartValue(datingSetting.maxAge)
            setGap(1f)
            apply()
        }
        rsbAge.setOnRangeSeekbarChangeListener { minValue, maxValue ->
            tvAge.text = "$minValue-$maxValue"
        }
        // The switch shows whether the profile is visible, the inverse of the hidden flag
        switchHideProfile.isChecked = !datingSetting.isHidden

        btnLogout.onClickWithLock {
            showAlert(R.string.logout_confirm, builder = {
                it.setPositiveButton(R.string.logout) { _, _ ->
                    logout()
                }
                it.setNegativeButton(R.string.cancel, null)
            })
        }
    }

    private var selectedGender = Gender.BOTH
    // Exactly one button is focused; any gender other than MALE or FEMALE highlights Both, e.g.
    // FEMALE gives (false, true, false).
    internal fun selectGender(gender: Gender) {
        selectedGender = gender
        val (maleFocused, femaleFocused, bothFocused) = when (gender) {
            Gender.MALE -> Triple(true, false, false)
            Gender.FEMALE -> Triple(false, true, false)
            else -> Triple(false, false, true)
        }
        (btnGenderMale.background as ViewsHelper.InputBackground).setFocused(maleFocused)
        (btnGenderFemale.background as ViewsHelper.InputBackground).setFocused(femaleFocused)
        (btnGenderBoth.background as ViewsHelper.InputBackground).setFocused(bothFocused)
    }

    // Slider values are truncated to Int, and the hidden flag sent is the inverse of the switch.
    private fun saveData() {
        Socket.get().send(
            "dating_setting", DatingSettingsBody(
                CrslAccountManager.token(),
                rsbAge.selectedMinValue.toInt(),
                rsbAge.selectedMaxValue.toInt(),
                selectedGender,
                !switchHideProfile.isChecked
            )
        )
    }

    override fun onDestroy() {
        // Skipped after logout: logout clears the account before finishAffinity destroys this
        // controller, so no settings are sent or written back for a logged-out user.
        if (CrslAccountManager.isLoggedIn) {
            saveData()
            val user = CrslAccountManager.get()
            // The local copy matches what was just sent, so the next initializeViews shows these
            // values.
            user.datingSetting = DatingSetting(
                minAge = rsbAge.selectedMinValue.toInt(),
                maxAge = rsbAge.selectedMaxValue.toInt(),
                gender = selectedGender,
                isHidden = !switchHideProfile.isChecked
            )
            CrslAccountManager.save(user)
        }
        super.onDestroy()
    }

    internal fun logout() {
        // Sent before clearing the account, so the request still carries the current token.
        Socket.get().send(CrslRequest("logout", BaseBody(CrslAccountManager.token())))
        CrslAccountManager.logout()
        // Does nothing if the controller has no activity; otherwise finishAffinity clears the task
        // so back cannot return to the logged-in screens.
        activity?.let {
            it.finishAffinity()
            internalStartActivity(it, LoginActivity::class.java, emptyArray())
        }
    }

}
