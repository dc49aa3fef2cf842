/*
 * Binds the top card of a user profile: the large avatar, a "name, age" line with an optional
 * verified icon, a line showing work or distance, and at most one badge. bind only hides or shows
 * views and swaps the shadow background, and never undoes those changes itself. flush restores the
 * default shadow and visibility so a recycled holder does not carry a badge or a hidden work row
 * over from the previous user. The entry must be a UserMainPhotoEntry. A tap posts a notification
 * only while the swipe-down tutorial is unfinished.
 */
package com.lanlarel.android.adapters.holder.user_info

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.view.View

import com.lanlarel.android.App
import com.lanlarel.android.R
import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.Photo
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.data.user_info.AbsUserPhotoEntry
import com.lanlarel.android.data.user_info.UserMainPhotoEntry
import com.lanlarel.android.utils.CenteredImageSpan
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.utils.ViewsHelper
import com.lanlarel.android.utils.gone
import com.lanlarel.android.utils.getString
import com.lanlarel.android.utils.loadAvatar
import com.lanlarel.android.utils.onClickWithLock
import com.lanlarel.android.utils.setBackgroundId
import com.lanlarel.android.utils.show
import kotlinx.android.synthetic.main.item_user_main_photo.*
import kotlin.math.max

class UserMainPhotoHolder(view: View) : BaseViewHolder<AbsUserPhotoEntry>(view) {

    init {
        // Tapping the main photo starts the swipe-down tutorial until it has been completed
        view.onClickWithLock {
            if (!Prefs.Tutorial.isSwipeDownFinish) {
                NotificationCenter.postNotificationName(NotificationCenter.needStartSwipeDownTutorial)
            }
        }
    }

    override fun bind(entry: AbsUserPhotoEntry) {
        // The cast throws ClassCastException if this holder is bound to any other
        // AbsUserPhotoEntry subtype.
        val user = (entry as UserMainPhotoEntry).user
        ivAvatar.loadAvatar(user.photos, Photo.Size.LARGE)
        tvNameAge.text = SpannableStringBuilder().run {
            append(user.name)
            append(',')
            // Non-breaking spaces keep the name, the age and the verified icon together on one
            // line when the text wraps.
            append("\u00a0")
            append(user.age.toString())
            if (user.isVerified) {
                append("\u00a0")
                val span = CenteredImageSpan(
                    App.applicationContext, R.drawable.ic_verified_profile, 0, 0
                )
                // The icon span covers only the single non-breaking space appended next, so the
                // image takes that character's place; EXCLUSIVE_EXCLUSIVE keeps text inserted at
                // its edges out of the span.
                val start = length
                append("\u00a0")
                setSpan(span, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // Copies the builder into an immutable SpannedString for the view.
            SpannedString(this)
        }
        tvWork.text = when {
            // A null or whitespace-only work value falls through to the distance text.
            !user.socialProfile.work.isNullOrBlank() -> user.socialProfile.work
            else -> {
                // The own profile hides the distance row but still gets the distance text
                if (user.id == CrslAccountManager.get().id) {
                    // Only flush shows the row again, so the visibility stays correct across
                    // recycling.
                    tvWork.gone()
                }
                getDistanceString(user.distance)
            }
        }

        when {
            // Only the first true case applies. Super-like wins over a recommendation reason,
            // which wins over the VK icon, and nothing is shown when none is true.
            user.isSuperLikedMe -> {
                shadow.setBackgroundId(R.drawable.bg_user_photo_shadow_super_like)
                flSuperLikedYou.show()
            }
            user.recommendationReason != null -> {
                tvRecommendationReason.text = user.recommendationReason.text
                tvRecommendationReason.background =
                    ViewsHelper.getRoundedRect(user.recommendationReason.color)
                tvRecommendationReason.show()
            }
            user.isUserVK -> {
                ivVk.show()
            }
        }
    }

    private fun getDistanceString(distance: Long): String = when {
        // Integer division truncates, so 1999 gives 1 km.
        distance >= 1000 -> getString(R.string.dating_user_distance_km, distance / 1000)
        else -> {
            // Values below 100 are clamped to 100. For example, 37 becomes "<" plus the 100 m
            // text, and 100 itself also gets "<", while 250 shows plain 250 m.
            val resultDistance = max(distance, 100L)
            buildString {
                if (resultDistance <= 100) {
                    append('<')
                }
                append(getString(R.string.dating_user_distance_m, resultDistance))
            }
        }
    }

    override fun flush() {
        shadow.setBackgroundId(R.drawable.bg_user_photo_shadow)
        ivVk.gone()
        flSuperLikedYou.gone()
        tvRecommendationReason.gone()
        tvWork.show()
    }
}
