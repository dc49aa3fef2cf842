/*
 * Steps the user through a list of blank profile fields one screen at a time, writing each answer
 * into a SocialProfile taken from the arguments bundle. next() advances currentFieldPos, whose
 * setter also bumps the progress bar, and then shows the title, the subtitle and either a
 * length-limited text box or a radio selector. Continue and radio clicks call tryToSave before
 * next(). Selector answers are turned from variant string ids into enum constants through the
 * companion maps. When the controller is destroyed, the collected profile is handed back to the
 * target ProfileSettingsController through refresh.
 */
package com.lanlarel.android.ui.controller.main.profile

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.inputmethod.EditorInfo
import android.widget.RadioButton
import androidx.annotation.StringRes
import androidx.appcompat.view.ContextThemeWrapper
import com.lanlarel.android.R
import com.lanlarel.android.data.SocialProfile
import com.lanlarel.android.data.profile_settings.ProfileField
import com.lanlarel.android.ui.base.BaseController
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.ViewsHelper
import com.lanlarel.android.utils.animateHide
import com.lanlarel.android.utils.animateShow
import com.lanlarel.android.utils.createBundle
import com.lanlarel.android.utils.getString
import com.lanlarel.android.utils.gone
import com.lanlarel.android.utils.hideKeyboard
import com.lanlarel.android.utils.llLp
import com.lanlarel.android.utils.onClickWithLock
import com.lanlarel.android.utils.setMaxLength
import com.lanlarel.android.utils.show
import kotlinx.android.synthetic.main.controller_social_profile_settings_content.*

class SocialProfileSettingsController(
    controller: ProfileSettingsController? = null,
    bundle: Bundle? = null
) : BaseController(bundle) {

    init {
        // The caller is kept as the target controller so that onDestroy can hand the edited
        // profile back to it.
        targetController = controller
    }

    // The field now on screen. It stays null until the first next() call, so tryToSave changes
    // nothing before then.
    private var field: ProfileField? = null
    // Read lazily from the arguments. Its order is the order in which screens are shown, and its
    // size is the progress bar total.
    private val blankFields: List<ProfileField> by lazy { args.getParcelableArrayList<ProfileField>(
        KEY_BLANK_FIELDS) }
    // Read when the controller is built, so a bundle without this key throws at construction.
    // Every answer is written into this one instance.
    private val updatedSocialProfile: SocialProfile = args.getParcelable(KEY_UPDATED_SOCIAL_PROFILE)!!
    // Starts at -1 so the first next() moves to index 0. The setter adds one progress step on
    // every assignment, so pbProgress must already exist before this is set.
    private var currentFieldPos: Int = -1
        set(value) {
            field = value
            with(pbProgress) { progress += 1 }
        }
    // Shared between next(), which sets the limit for the field on screen, and the counter text
    // watcher.
    internal var maxLength = 50

    override val contentResId: Int = R.layout.controller_social_profile_settings_content

    override fun initializeViews() {
        ivClose.onClickWithLock { popThisController() }

        // One progress step per field, matching the single increment made each time next() moves
        // forward.
        pbProgress.totalProgress = blankFields.size

        etInput.background = ViewsHelper.InputBackground()
        etInput.imeOptions = EditorInfo.IME_ACTION_DONE
        etInput.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
        etInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Counts trimmed characters, so "  hi " shows "2 / 50". Blank text shows the
                // max_characters hint instead.
                val str = s.trim()
                tvSocialProfileCounter.text =
                        if (!str.isBlank()) String.format("%d / $maxLength", str.length) else getString(R.string.max_characters, maxLength)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
        })

        // The button tag holds the field's title id. For text fields tryToSave ignores that value
        // and reads the input box instead.
        btnContinue.onClickWithLock {
            tryToSave(it.tag as Int)
            next()
        }
    }

    override fun onCreateActions() {
        // Shows the first field. With an empty list lastIndex is -1, which equals the starting
        // position, so the controller pops at once.
        next()
    }

    // Branches are keyed by the title string id of the current field
    internal fun tryToSave(value: Int) {
        // Selector fields map the clicked variant id to an enum constant, and text fields store
        // the trimmed input. A null field, or a titleId that matches no branch, changes nothing.
        when (field?.titleId) {
            R.string.life_main -> updatedSocialProfile.lifeMain = getLifeMain(value)
            R.string.people_main -> updatedSocialProfile.peopleMain = getPeopleMain(value)
            R.string.inspired_by -> updatedSocialProfile.inspiredBy = input
            R.string.work -> updatedSocialProfile.work = input
            R.string.education -> updatedSocialProfile.education = input
            R.string.smoking -> updatedSocialProfile.smoking = getSmoking(value)
            R.string.alcohol -> updatedSocialProfile.alcohol = getAlcohol(value)
            R.string.profile_settings_music -> updatedSocialProfile.music = input
            R.string.profile_settings_books -> updatedSocialProfile.books = input
            R.string.profile_settings_movies -> updatedSocialProfile.movies = input
        }
    }

    internal fun next() {
        // Finishing the last field closes the screen, and onDestroy then returns the profile.
        if (currentFieldPos == blankFields.lastIndex) {
            popThisController()
            return
        }
        currentFieldPos += 1
        field = blankFields[currentFieldPos]

        field?.run {
            // The new content is set inside the block given to animateHide and then shown again,
            // so the switch happens while the container is hidden.
            llSocialSettingContainer.animateHide(76L) {
                tvTitle.setText(titleId)
                tvSubtitle.setText(subtitleId)
                btnContinue.tag = titleId
                if (isSelector) {
                    fillSelector(this)
                    flInputContainer.gone()
                    svSelectorContainer.show()
                    // Selectors show no text entry, so the keyboard is dismissed.
                    hideKeyboard()
                } else {
                    svSelectorContainer.gone()
                    flInputContainer.show()

                    // The work field allows a shorter text
                    maxLength = when (titleId) {
                        R.string.work -> 30
                        else -> 50
                    }
                    etInput.setMaxLength(maxLength)
                    etInput.setText(text)
                }
                llSocialSettingContainer.animateShow(76L)
            }
        }
    }

    internal fun fillSelector(profileField: ProfileField) {
        // Clears radio buttons left from the previous selector field before this field's variants
        // are added.
        rgSelector.removeAllViews()
        rgSelector.context.let { ctx ->
            profileField.selectorVariants?.forEach { rgSelector.addView(createRadioButton(ctx, it)) }
            // Skip option saves the default value
            rgSelector.addView(RadioButton(ContextThemeWrapper(ctx, R.style.RadioSkip), null, R.style.RadioSkip).apply {
                // The skip row has the same height as the variant rows but no bottom margin.
                layoutParams = llLp(MATCH_PARENT, rowHeight)
                setText(R.string.skip)
                onClickWithLock {
                    // -1 matches no key in the companion maps, so the getters return
                    // NOT_SPECIFIED.
                    tryToSave(-1)
                    next()
                }
            })
        }
    }

    private fun createRadioButton(ctx: Context, @StringRes titleId: Int): RadioButton {
        return RadioButton(android.view.ContextThemeWrapper(ctx, R.style.RadioVariant), null, R.style.RadioVariant)
            .apply {
                layoutParams = llLp(MATCH_PARENT, rowHeight).apply { bottomMargin = rowMargin }
                setText(titleId)
                // The tag carries the variant string id, which is the key tryToSave looks up in
                // the companion maps.
                tag = titleId
                onClickWithLock {
                    tryToSave(tag as Int)
                    next()
                }
            }
    }

    // Trimmed text of the input box, read only when a text field is saved.
    private val input: String
        get() = etInput.text.toString().trim()

    override fun onDestroy() {
        (targetController as? ProfileSettingsController)?.refresh(updatedSocialProfile)
        super.onDestroy()
    }

    override fun onKeyboardStateChanged(isOpen: Boolean, keyboardHeight: Int) {
        // Lifts the continue button by the keyboard height and puts it back when the keyboard
        // closes.
        btnContinue.translationY = if (keyboardHeight > 0) -keyboardHeight.toFloat() else 0f
    }

    companion object {
        private const val KEY_BLANK_FIELDS = "blank_fields"
        private const val KEY_UPDATED_SOCIAL_PROFILE = "social_profile"

        /**
         * Row sizes are converted from dp once and shared by all radio buttons.
         */
        private val rowHeight = Screen.dp(48)
        private val rowMargin = Screen.dp(16)

        /**
         * Builds the arguments bundle under the two keys that blankFields and updatedSocialProfile
         * read.
         */
        fun create(controller: ProfileSettingsController? = null, blankFields: List<ProfileField>, profile: SocialProfile) =
                SocialProfileSettingsController(controller, createBundle(KEY_BLANK_FIELDS to blankFields, KEY_UPDATED_SOCIAL_PROFILE to profile))

        /**
         * Any id that is not in the map, such as the -1 from skip, falls back to NOT_SPECIFIED.
         */
        internal fun getLifeMain(value: Int) = lifeMainMap.getOrElse(value, { SocialProfile.LifeMain.NOT_SPECIFIED })

        /**
         * Built once on first use and keyed by the string id of the selector variant at the same
         * place as the constant (variant i is the constant after NOT_SPECIFIED, wire code i + 1).
         */
        private val lifeMainMap by lazy { ProfileField.createSelectorLifeMain().zip(SocialProfile.LifeMain.values().drop(1)).toMap() }

        internal fun getPeopleMain(value: Int) = peopleMainMap.getOrElse(value, { SocialProfile.PeopleMain.NOT_SPECIFIED })

        /**
         * Pairs the variants with the enum constants the same way lifeMainMap does. Variant 0 maps
         * to values()[1], because drop(1) skips the first constant, and zip stops at the shorter
         * of the two lists.
         */
        private val peopleMainMap by lazy { ProfileField.createSelectorPeopleMain().zip(SocialProfile.PeopleMain.values().drop(1)).toMap() }

        internal fun getSmoking(value: Int) = smokingMap.getOrElse(value, { SocialProfile.Smoking.NOT_SPECIFIED })

        private val smokingMap by lazy { ProfileField.createSelectorSmoking().zip(SocialProfile.Smoking.values().drop(1)).toMap() }

        internal fun getAlcohol(value: Int) = alcoholMap.getOrElse(value, { SocialProfile.Alcohol.NOT_SPECIFIED })

        private val alcoholMap by lazy { ProfileField.createSelectorAlcohol().zip(SocialProfile.Alcohol.values().drop(1)).toMap() }
    }
}
