/*
 * Provides the edit-profile screen as a Conductor controller that works on a private copy of the
 * account's social profile plus an optional new photo list. Edits reach that copy through the
 * aboutMeTextChanged and photosChanged notifications and through refresh, and tapping a field
 * opens SocialProfileSettingsController with a list of fields to edit. The save icon sends a
 * "my_profile" request. The later myProfileResponse notification either merges the edits into the
 * stored account and closes the screen, or shows an error dialog.
 */
package com.lanlarel.android.ui.controller.main.profile

import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.graphics.Rect
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.lanlarel.android.R
import com.lanlarel.android.adapters.ProfileSettingsAdapter
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.api.requests.CrslRequest
import com.lanlarel.android.api.requests.MyProfileBody
import com.lanlarel.android.data.Photo
import com.lanlarel.android.data.SocialProfile
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.data.profile_settings.AboutMeEntry
import com.lanlarel.android.data.profile_settings.AbsProfileSettingsEntry
import com.lanlarel.android.data.profile_settings.InterestsEntry
import com.lanlarel.android.data.profile_settings.PersonalViewsEntry
import com.lanlarel.android.data.profile_settings.ProfileField
import com.lanlarel.android.data.profile_settings.ProfilePhotosEntry
import com.lanlarel.android.data.profile_settings.WorkEducationEntry
import com.lanlarel.android.ui.base.BaseController
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.getErrorString
import com.lanlarel.android.utils.onClickWithLock

class ProfileSettingsController : BaseController(), View.OnClickListener, NotificationCenter.NotificationCenterDelegate {

    /**
     * Stays null until a photosChanged notification arrives; while null, saveData sends null photo
     * ids and a successful save keeps the account's existing photos.
     */
    private var updatedPhotos: List<Photo>? = null
    private val settingsAdapter = ProfileSettingsAdapter()

    override val contentResId = R.layout.controller_profile_settings

    /**
     * Notification ids handled by didReceivedNotification below.
     */
    override val onCreateEvents = intArrayOf(
        NotificationCenter.aboutMeTextChanged,
        NotificationCenter.photosChanged,
        NotificationCenter.myProfileResponse
    )

    /**
     * Reports true once the push-enter transition finishes and false once the pop-exit transition
     * finishes; all other change types post nothing.
     */
    override fun onChangeEnded(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        when (changeType) {
            ControllerChangeType.PUSH_ENTER -> {
                NotificationCenter.postNotificationName(NotificationCenter.photosControllerStateChanged, true)
            }
            ControllerChangeType.POP_EXIT -> {
                NotificationCenter.postNotificationName(NotificationCenter.photosControllerStateChanged, false)
            }
            else -> Unit
        }
    }

    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        when (id) {
            NotificationCenter.aboutMeTextChanged -> {
                // A null or non-String payload clears the about text to an empty string instead of
                // failing.
                updatedSocialProfile.about = args[0] as? String ?: ""
            }
            NotificationCenter.photosChanged -> {
                updatedPhotos = args[0] as List<Photo>
            }
            NotificationCenter.myProfileResponse -> {
                // args[0] is the success flag; on failure args[1] carries the error key passed to
                // getErrorString.
                if (args[0] as Boolean) {
                    val user = CrslAccountManager.get()
                    // Photos fall back to the stored ones when no photosChanged notification
                    // arrived, so the stored account never ends up without its photo list.
                    val photos = updatedPhotos ?: user.photos
                    val socialProfile = user.socialProfile.merge(updatedSocialProfile)
                    CrslAccountManager.save(CrslAccountManager.get().copy(photos = photos, socialProfile = socialProfile))
                    // The response can arrive when this controller is no longer attached, so it is
                    // only popped while attached; the account is saved either way.
                    if (isAttached) {
                        popThisController()
                    }
                }
                else {
                    val r = activity!!.resources
                    val error = getErrorString(args[1] as String)
                    val title = r.getString(R.string.error)
                    val closeConnection = r.getString(R.string.cancelled)
                    // Errors whose text matches the "cancelled" string are dropped silently, so
                    // only other failures show a dialog.
                    if (error != closeConnection) {
                        val dialog = AlertDialog.Builder(activity!!)
                        dialog.setCancelable(false)
                        dialog.setTitle(title)
                        dialog.setMessage(error)
                        dialog.setPositiveButton(R.string.ok) { d, _ ->
                            d.dismiss()
                        }
                        val alert = dialog.show()
                        alert.window?.setBackgroundDrawableResource(R.drawable.bg_alert_dialog)

                        // The same colour is set on all three buttons; only the positive button is
                        // configured here, so the other two getButton calls may return buttons
                        // that are not shown.
                        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(-0xdfa50f)
                        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(-0xdfa50f)
                        alert.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(-0xdfa50f)
                    }
                }
            }
        }
    }

    /**
     * Taken from the stored account when the controller is constructed; all edits go into this
     * object until a successful response merges it back.
     */
    private val updatedSocialProfile = CrslAccountManager.get().socialProfile.copy()

    /**
     * Built lazily on first use because it needs the inflated view; it animates toolbar elevation
     * from 0 to 3 over 150 ms, and reverse() plays it back to 0.
     */
    private val toolbarElevationAnimation by lazy(LazyThreadSafetyMode.NONE) {
        ObjectAnimator.ofFloat(view!!.findViewById<FrameLayout>(R.id.toolbar), "elevation", 0f, 3f).apply {
            duration = 150L
            interpolator = LinearInterpolator()
        }
    }

    override fun initializeViews() {
        containerView.findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.edit_profile)
        containerView.findViewById<ImageView>(R.id.ivToolbarLeftIcon).onClickWithLock {
            popThisController()
        }
        containerView.findViewById<ImageView>(R.id.ivToolbarRightIcon).onClickWithLock {
            saveData()
        }
        containerView.findViewById<RecyclerView>(R.id.recycler).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            // Adds SECTION_SPACING below every item except the last, e.g. with five entries
            // positions 0 to 3 get the gap and position 4 gets none.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val pos = parent.getChildAdapterPosition(view)
                    if (pos != parent.adapter?.itemCount?.minus(1)) {
                        outRect.bottom = SECTION_SPACING
                    }
                }
            })
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Scrolling away from the top raises the toolbar only when it is flat and the
                    // animation is idle, which stops repeated restarts; returning to offset 0
                    // lowers it only if it is raised.
                    val offsetY = recyclerView.computeVerticalScrollOffset()
                    val toolbar = view!!.findViewById<FrameLayout>(R.id.toolbar)
                    if (offsetY > 0) {
                        if (toolbar.elevation == 0f && !toolbarElevationAnimation.isRunning) {
                            toolbarElevationAnimation.setTarget(toolbar)
                            toolbarElevationAnimation.start()
                        }
                    }
                    else if (offsetY == 0 && toolbar.elevation > 0f) {
                        toolbarElevationAnimation.reverse()
                    }
                }
            })
            adapter = settingsAdapter
        }
        // Field buttons inside the adapter's rows report back to onClick below.
        settingsAdapter.viewClickListener = this
    }

    override fun onCreateActions() {
        createSettingsList()
    }

    /**
     * Maps the tapped button to its title string id; any other id throws, so new buttons in the
     * adapter need a branch here.
     */
    override fun onClick(v: View?) {
        // Title string resource of the clicked field
        val fieldTitle = when (v?.id) {
            R.id.btnWork -> R.string.work
            R.id.btnEducation -> R.string.education
            R.id.btnMusic -> R.string.profile_settings_music
            R.id.btnMovies -> R.string.profile_settings_movies
            R.id.btnBooks -> R.string.profile_settings_books
            R.id.btnLifeMain -> R.string.life_main
            R.id.btnPeopleMain -> R.string.people_main
            R.id.btnSmoking -> R.string.smoking
            R.id.btnAlcohol -> R.string.alcohol
            R.id.btnInspiredBy -> R.string.inspired_by
            else -> throw IllegalArgumentException("Wrong clicked field id!")
        }
        // A field goes into the list when it was tapped or when it is still blank or
        // NOT_SPECIFIED, so the next screen shows the tapped field plus every empty one. Example:
        // tapping Work with only education empty gives [work, education].
        val socialProfileFields = mutableListOf<ProfileField>()
        if (fieldTitle == R.string.work || updatedSocialProfile.work.isNullOrBlank()) {
            socialProfileFields += ProfileField(R.string.work, R.string.work_hint, text = updatedSocialProfile.work.orEmpty())
        }
        if (fieldTitle == R.string.education || updatedSocialProfile.education.isNullOrBlank()) {
            socialProfileFields += ProfileField(R.string.education, R.string.education_hint, text = updatedSocialProfile.education.orEmpty())
        }
        if (fieldTitle == R.string.profile_settings_music || updatedSocialProfile.music.isNullOrBlank()) {
            socialProfileFields += ProfileField(R.string.profile_settings_music, R.string.music_hint, text = updatedSocialProfile.music.orEmpty())
        }
        if (fieldTitle == R.string.profile_settings_movies || updatedSocialProfile.movies.isNullOrBlank()) {
            socialProfileFields += ProfileField(R.string.profile_settings_movies, R.string.movies_hint, text = updatedSocialProfile.movies.orEmpty())
        }
        if (fieldTitle == R.string.profile_settings_books || updatedSocialProfile.books.isNullOrBlank()) {
            socialProfileFields += ProfileField(R.string.profile_settings_books, R.string.books_hint, text = updatedSocialProfile.books.orEmpty())
        }
        if (fieldTitle == R.string.life_main || updatedSocialProfile.lifeMain == SocialProfile.LifeMain.NOT_SPECIFIED) {
            socialProfileFields += ProfileField(R.string.life_main, R.string.choose_one, true, ProfileField.createSelectorLifeMain())
        }
        if (fieldTitle == R.string.people_main || updatedSocialProfile.peopleMain == SocialProfile.PeopleMain.NOT_SPECIFIED) {
            socialProfileFields += ProfileField(R.string.people_main, R.string.choose_one, true, ProfileField.createSelectorPeopleMain())
        }
        if (fieldTitle == R.string.smoking || updatedSocialProfile.smoking == SocialProfile.Smoking.NOT_SPECIFIED) {
            socialProfileFields += ProfileField(R.string.smoking, R.string.choose_one, true, ProfileField.createSelectorSmoking())
        }
        if (fieldTitle == R.string.alcohol || updatedSocialProfile.alcohol == SocialProfile.Alcohol.NOT_SPECIFIED) {
            socialProfileFields += ProfileField(R.string.alcohol, R.string.choose_one, true, ProfileField.createSelectorAlcohol())
        }
        if (fieldTitle == R.string.inspired_by || updatedSocialProfile.inspiredBy.isNullOrBlank()) {
            socialProfileFields += ProfileField(R.string.inspired_by, R.string.inspired_by_hint, text = updatedSocialProfile.inspiredBy.orEmpty())
        }
        // Add thisField to the top of the list
        if (socialProfileFields.size > 1) {
            val thisField = socialProfileFields.firstOrNull { it.titleId == fieldTitle }
            if (thisField != null) {
                socialProfileFields.remove(thisField)
                socialProfileFields.add(0, thisField)
            }
        }
        openController(SocialProfileSettingsController.create(this, socialProfileFields, updatedSocialProfile))
    }

    /**
     * Builds the five sections in display order, with photos at index 0, which refresh relies on.
     */
    private fun createSettingsList() {
        val data = ArrayList<AbsProfileSettingsEntry>()
        data.add(ProfilePhotosEntry())
        data.add(AboutMeEntry(updatedSocialProfile.about))
        data.add(WorkEducationEntry(updatedSocialProfile.work, updatedSocialProfile.education))
        data.add(InterestsEntry(updatedSocialProfile.music, updatedSocialProfile.movies, updatedSocialProfile.books))
        data.add(PersonalViewsEntry(
            updatedSocialProfile.lifeMain,
            updatedSocialProfile.peopleMain,
            updatedSocialProfile.smoking,
            updatedSocialProfile.alcohol,
            updatedSocialProfile.inspiredBy
        ))
        settingsAdapter.setNewData(data)
    }

    /**
     * Rebuilds the four text sections from the given profile and keeps the photos section.
     */
    fun refresh(socialProfile: SocialProfile) {
        updatedSocialProfile.merge(socialProfile)

        // Refresh only about, work/education, interests and personal views. Keep photos
        val data = settingsAdapter.data.subList(0, 1)
        data.add(AboutMeEntry(socialProfile.about))
        data.add(WorkEducationEntry(socialProfile.work, socialProfile.education))
        data.add(InterestsEntry(socialProfile.music, socialProfile.movies, socialProfile.books))
        data.add(PersonalViewsEntry(
            socialProfile.lifeMain,
            socialProfile.peopleMain,
            socialProfile.smoking,
            socialProfile.alcohol,
            socialProfile.inspiredBy
        ))
        settingsAdapter.setNewData(data)
    }

    override fun onKeyboardStateChanged(isKeyboardVisible: Boolean, height: Int) {
        // Clears focus when the keyboard hides, so an edited text field in the list no longer
        // holds focus.
        if (!isKeyboardVisible) {
            activity?.currentFocus?.clearFocus()
        }
    }

    private fun saveData() {
        // Only sends the request. Saving to the account, closing the screen or showing the error
        // happens later in the myProfileResponse branch of didReceivedNotification.
        Socket.get().send(
            CrslRequest(
                "my_profile",
                MyProfileBody(CrslAccountManager.token(), updatedPhotos?.map { it.id }, updatedSocialProfile)
            )
        )
    }

    /**
     * The adapter is a field and outlives the view, so its click listener and its link to the
     * recycler are cut before the view is destroyed.
     */
    override fun onDestroyView(view: View) {
        settingsAdapter.viewClickListener = null
        view.findViewById<RecyclerView>(R.id.recycler).adapter = null
        super.onDestroyView(view)
    }

    private companion object {
        /**
         * Bottom gap in pixels applied between sections by the item decoration.
         */
        private val SECTION_SPACING = Screen.dp(8)
    }
}
