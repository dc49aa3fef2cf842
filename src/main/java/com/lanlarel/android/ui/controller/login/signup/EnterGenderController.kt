/*
 * Lets the user pick male or female during signup and reports the choice to the login flow as a
 * `GenderEvent`. Each tap updates `selectedGender`, highlights the matching option's background
 * and sends the event at once. `BOTH` stands for "nothing chosen yet" and is reported as not
 * filled.
 */
package com.lanlarel.android.ui.controller.login.signup

import android.widget.LinearLayout
import com.lanlarel.android.R
import com.lanlarel.android.data.Gender
import com.lanlarel.android.data.events.login.GenderEvent
import com.lanlarel.android.ui.base.BaseLoginController
import com.lanlarel.android.utils.ViewsHelper.InputBackground
import com.lanlarel.android.utils.onClick

class EnterGenderController : BaseLoginController(null) {
    override val contentResId: Int = R.layout.controller_enter_gender

    /**
     * Starts at `BOTH`, so no event counts as filled until one option is tapped.
     */
    private var selectedGender = Gender.BOTH

    /**
     * The backgrounds must be set here before `selectGender` casts them to `InputBackground`.
     */
    override fun initializeViews() {
        val btnGenderMale : LinearLayout = containerView!!.findViewById(R.id.btnGenderMale)
        btnGenderMale.background = InputBackground()

        val btnGenderFemale : LinearLayout = containerView!!.findViewById(R.id.btnGenderFemale)
        btnGenderFemale.background = InputBackground()

        val male : LinearLayout = containerView!!.findViewById(R.id.btnGenderMale)
        male.onClick {
            selectGender(Gender.MALE)
        }
        val female : LinearLayout = containerView!!.findViewById(R.id.btnGenderFemale)
        female.onClick {
            selectGender(Gender.FEMALE)
        }
    }

    internal fun selectGender(gender: Gender) {
        selectedGender = gender
        // Exactly one option is highlighted for `MALE` or `FEMALE`; any other value clears both.
        val (maleFocused, femaleFocused) = when (gender) {
            Gender.MALE -> true to false
            Gender.FEMALE -> false to true
            else -> false to false
        }
        val maleButton : LinearLayout = containerView!!.findViewById(R.id.btnGenderMale)
        (maleButton.background as InputBackground).setFocused(maleFocused)
        val femaleButton : LinearLayout = containerView!!.findViewById(R.id.btnGenderFemale)
        (femaleButton.background as InputBackground).setFocused(femaleFocused)
        sendGenderEvent()
    }

    private fun sendGenderEvent() {
        // Only `MALE` or `FEMALE` counts as filled.
        val filled = selectedGender != Gender.BOTH
        sendEvent(GenderEvent(filled, selectedGender))
    }

    override fun onCreateActions() {
    }

    override fun updateNextButtonState() {
        sendGenderEvent()
    }
}
