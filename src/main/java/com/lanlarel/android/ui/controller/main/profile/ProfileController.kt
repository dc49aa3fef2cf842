/*
 * Shows the signed-in account's profile (name, age, verification badge, avatar, coin and boost
 * prompts) and turns button taps into navigation notifications. The first fill happens in
 * onCreateActions. Later fills come from reconnect or account-update notifications, and only while
 * logged in. fillData reads CrslAccountManager.get() afresh each time and rebuilds every text, so
 * repeated calls simply overwrite the views. Taps only post NotificationCenter ids or show a
 * sheet, leaving the actual screen changes to whoever listens.
 */
package com.lanlarel.android.ui.controller.main.profile

import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import com.lanlarel.android.App
import com.lanlarel.android.R
import com.lanlarel.android.data.Photo
import com.lanlarel.android.data.billing.RocketPage
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.ui.base.BaseController
import com.lanlarel.android.utils.CenteredImageSpan
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.ViewsCreator
import com.lanlarel.android.utils.getString
import com.lanlarel.android.utils.loadAvatarCircle
import com.lanlarel.android.utils.onClick
import com.lanlarel.android.utils.plurals

/**
 * Packed ARGB ints passed to ForegroundColorSpan. They are negative because the high alpha bits
 * set the sign bit of a Kotlin Int.
 */
private const val COLOR_NAME_DARK_BLUE = -14656783
private const val COLOR_NAME_TURQUOISE = -16718633

class ProfileController : BaseController() {

    override val contentResId: Int = R.layout.controller_profile

    /**
     * Both ids lead to a refresh through didReceivedNotification, which ignores any other id it is
     * handed.
     */
    override val onCreateEvents: IntArray = intArrayOf(
        NotificationCenter.reconnectState,
        NotificationCenter.updateAccountData
    )

    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        if (id != NotificationCenter.reconnectState &&
            id != NotificationCenter.updateAccountData
        ) return
        // fillData is skipped while logged out.
        if (CrslAccountManager.isLoggedIn) fillData()
    }

    /**
     * containerView must be non-null here, since each lookup uses !! and would throw before any
     * listener is set.
     */
    override fun initializeViews() {
        containerView!!.findViewById<Button>(R.id.btnSettings)
            .onClick {
                NotificationCenter.postNotificationName(NotificationCenter.openSettingsController)
            }

        containerView!!.findViewById<ImageView>(R.id.ivAvatar).onClick {
            // activity!! is evaluated at tap time, so a tap after the controller loses its
            // activity throws.
            ViewsCreator.Profile.showProfileBottomSheet(activity!!, CrslAccountManager.get())
        }

        containerView!!.findViewById<Button>(R.id.btnEditProfile).onClick {
            NotificationCenter.postNotificationName(NotificationCenter.openEditProfileController)
        }

        containerView!!.findViewById<View>(R.id.btnBoost).onClick {
            // RocketPage.Likes travels as the notification argument so the listener knows which
            // rocket page to open.
            NotificationCenter.postNotificationName(
                NotificationCenter.openRocketController,
                RocketPage.Likes
            )
        }

        containerView!!.findViewById<View>(R.id.btnCoins).onClick {
            NotificationCenter.postNotificationName(NotificationCenter.openCandiesController)
        }
    }

    override fun onCreateActions() {
        fillData()
    }

    private fun fillData() {
        // The block is posted, not run inline, so all views are read when the handler runs it.
        // containerView!! throws if the view is gone by then.
        App.applicationHandler.post {
            val account = CrslAccountManager.get()

            containerView!!.findViewById<TextView>(R.id.tvName).text =
                buildSpannedString {
                    // For name "Ann" and age 25 this gives "Ann, 25". The non-breaking space keeps
                    // the age from wrapping away from the comma.
                    append(account.name)
                    append(',')
                    append("\u00a0")
                    append(account.age.toString())

                    if (account.isVerified) {
                        append("\u00a0")
                        // An image span needs at least one character to cover, so the badge icon
                        // is drawn over the single non-breaking space appended inside it.
                        inSpans(
                            CenteredImageSpan(
                                App.applicationContext,
                                R.drawable.ic_verification_status,
                                0,
                                0
                            )
                        ) {
                            append("\u00a0")
                        }
                    }
                }

            // avatar
            containerView!!.findViewById<ImageView>(R.id.ivAvatar)
                .loadAvatarCircle(account.photos, Photo.Size.LARGE)

            // +X Coins
            containerView!!.findViewById<TextView>(R.id.tvAddCoins).text =
                buildSpannedString {
                    // Zero coins shows the add-candies prompt with an icon. Any other count,
                    // including a negative one, takes the plural branch.
                    if (account.coins == 0) {
                        append(getString(R.string.profile_add_candies_title))
                        // Two non-breaking spaces form a gap between the text and the icon that
                        // cannot be broken across lines; the icon then covers a third space.
                        append("\u00a0")
                        append("\u00a0")
                        inSpans(
                            CenteredImageSpan(
                                App.applicationContext,
                                R.drawable.ic_candies_repolavoy_16,
                                0,
                                0
                            )
                        ) {
                            append("\u00a0")
                        }
                    } else {
                        inSpans(
                            ForegroundColorSpan(COLOR_NAME_DARK_BLUE)
                        ) {
                            // The count chooses the plural form, so 1 and 5 coins can produce
                            // different wording, all drawn in the dark blue color.
                            append(plurals(R.plurals.profile_add_candies_subtitle, account.coins))
                        }
                    }
                }

            // Activate boost
            containerView!!.findViewById<TextView>(R.id.tvActivateBoost).text =
                buildSpannedString {
                    // An active boost shows only turquoise text. Otherwise the prompt follows the
                    // same text, gap and icon pattern as the zero-coin case.
                    if (account.isHasRocketBoost) {
                        inSpans(
                            ForegroundColorSpan(COLOR_NAME_TURQUOISE)
                        ) {
                            append(getString(R.string.profile_has_boost_title))
                        }
                    } else {
                        append(getString(R.string.profile_activate_boost_title))
                        append("\u00a0")
                        append("\u00a0")
                        inSpans(
                            CenteredImageSpan(
                                App.applicationContext,
                                R.drawable.ic_powerups_repolavoy_16,
                                0,
                                0
                            )
                        ) {
                            append("\u00a0")
                        }
                    }
                }
        }
    }
}
