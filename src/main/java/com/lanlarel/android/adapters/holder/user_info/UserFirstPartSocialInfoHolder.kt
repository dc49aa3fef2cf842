/*
 * Fills the first block of a user's social profile: an about text plus icon rows for distance,
 * education, music, movies and books. The icons are set once at construction. bind writes text
 * into each row whose value is present, hides the rest, then adjusts spacing. flush shows every
 * view again and restores the default padding and a zero bottom margin. Because bind only ever
 * hides views, a reused holder depends on flush running before the next bind.
 */
package com.lanlarel.android.adapters.holder.user_info

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanlarel.android.R
import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.data.user_info.UserFirstPartSocialProfileEntry
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.getString
import com.lanlarel.android.utils.gone
import com.lanlarel.android.utils.isHasVisibleChild
import com.lanlarel.android.utils.setMargin
import com.lanlarel.android.utils.setPadding
import com.lanlarel.android.utils.show
import com.lanlarel.android.views.UserInfoWithIcon
import kotlin.math.max

class UserFirstPartSocialInfoHolder(view: View) : BaseViewHolder<UserFirstPartSocialProfileEntry>(view) {

    private companion object {
        private val DEFAULT_PADDING = Screen.dp(24)
        private val EXTRA_MARGIN = Screen.dp(4)
    }

    init {
        itemView.findViewById<UserInfoWithIcon>(R.id.rowLocation).icon = R.drawable.ic_location
        itemView.findViewById<UserInfoWithIcon>(R.id.rowEducation).icon = R.drawable.ic_graduated
        itemView.findViewById<UserInfoWithIcon>(R.id.rowLikedMusic).icon = R.drawable.ic_music_note
        itemView.findViewById<UserInfoWithIcon>(R.id.rowLikedMovies).icon = R.drawable.ic_movie_video
        itemView.findViewById<UserInfoWithIcon>(R.id.rowLikedBooks).icon = R.drawable.ic_book
    }

    override fun bind(entry: UserFirstPartSocialProfileEntry) {
        val socialProfile = entry.socialProfile
        if (!socialProfile.about.isNullOrBlank()) {
            itemView.findViewById<TextView>(R.id.tvAbout).text = socialProfile.about
        } else {
            itemView.findViewById<TextView>(R.id.tvAbout).gone()
        }

        // The row's text is entry.distance formatted by getDistanceString, and the row is hidden
        // when entry.id matches the signed-in account's id.
        if (!socialProfile.work.isNullOrBlank() && entry.id != CrslAccountManager.get().id) {
            itemView.findViewById<UserInfoWithIcon>(R.id.rowLocation).text = getDistanceString(entry.distance)
        } else {
            itemView.findViewById<UserInfoWithIcon>(R.id.rowLocation).gone()
        }

        if (!socialProfile.education.isNullOrBlank()) {
            itemView.findViewById<UserInfoWithIcon>(R.id.rowEducation).text = socialProfile.education.orEmpty()
        } else {
            itemView.findViewById<UserInfoWithIcon>(R.id.rowEducation).gone()
        }

        if (!socialProfile.music.isNullOrBlank()) {
            itemView.findViewById<UserInfoWithIcon>(R.id.rowLikedMusic).text = socialProfile.music.orEmpty()
        } else {
            itemView.findViewById<UserInfoWithIcon>(R.id.rowLikedMusic).gone()
        }

        if (!socialProfile.movies.isNullOrBlank()) {
            itemView.findViewById<UserInfoWithIcon>(R.id.rowLikedMovies).text = socialProfile.movies.orEmpty()
        } else {
            itemView.findViewById<UserInfoWithIcon>(R.id.rowLikedMovies).gone()
        }

        if (!socialProfile.books.isNullOrBlank()) {
            itemView.findViewById<UserInfoWithIcon>(R.id.rowLikedBooks).text = socialProfile.books.orEmpty()
        } else {
            itemView.findViewById<UserInfoWithIcon>(R.id.rowLikedBooks).gone()
        }

        // When every child is hidden, padding drops to 0 so the empty block takes no space;
        // otherwise the about text may get an extra bottom margin.
        if (!(itemView as ViewGroup).isHasVisibleChild) {
            itemView.setPadding(0)
        } else {
            itemView.findViewById<TextView>(R.id.tvAbout).apply {
                if (visibility == View.VISIBLE) {
                    val group = parent as ViewGroup
                    // Any visible sibling after the about text
                    var hasVisibleRow = false
                    // Starts at 1 to skip the first child. getChildAt returns null for the last
                    // index, which equals childCount, and the safe call treats that as not
                    // visible.
                    for (index in 1..group.childCount) {
                        if (group.getChildAt(index)?.visibility == View.VISIBLE) {
                            hasVisibleRow = true
                            break
                        }
                    }
                    // EXTRA_MARGIN goes below the about text only when at least one visible row
                    // follows it, separating the text from those rows.
                    if (hasVisibleRow) {
                        (layoutParams as ViewGroup.MarginLayoutParams).setMargin(bottom = EXTRA_MARGIN)
                    }
                }
            }
        }
    }

    /**
     * Distances of 1000 and above become whole kilometres by integer division, so 2500 gives 2.
     * Below that, values are raised to at least 100: 40 becomes 100 with a "<" prefix, while 350
     * is passed as is with no prefix.
     */
    private fun getDistanceString(distance: Long) =
        if (distance >= 1000) {
            getString(R.string.dating_user_distance_km, distance / 1000L)
        } else {
            val dist = max(distance, 100L)
            "${if (dist <= 100) "<" else ""}${getString(R.string.dating_user_distance_m, dist)}"
        }

    /**
     * Undoes everything bind can change: padding returns to DEFAULT_PADDING, the about text's
     * bottom margin to 0, and every row is shown again.
     */
    override fun flush() {
        itemView.setPadding(DEFAULT_PADDING)

        itemView.findViewById<TextView>(R.id.tvAbout).apply {
            show()
            (layoutParams as ViewGroup.MarginLayoutParams).setMargin(bottom = 0)
        }
        itemView.findViewById<UserInfoWithIcon>(R.id.rowLocation).show()
        itemView.findViewById<UserInfoWithIcon>(R.id.rowEducation).show()
        itemView.findViewById<UserInfoWithIcon>(R.id.rowLikedMusic).show()
        itemView.findViewById<UserInfoWithIcon>(R.id.rowLikedMovies).show()
        itemView.findViewById<UserInfoWithIcon>(R.id.rowLikedBooks).show()
    }
}
