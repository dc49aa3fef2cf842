/*
 * Turns a User into the ordered rows of a profile screen and replaces the adapter's data with
 * them. Which rows appear depends on the user's photos, how much of their social profile is filled
 * in, and who is viewing.
 */
package com.lanlarel.android.adapters

import com.lanlarel.android.adapters.base.BaseAdapter
import com.lanlarel.android.data.SocialProfile
import com.lanlarel.android.data.User
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.data.user_info.AbsUserInfoEntry
import com.lanlarel.android.data.user_info.UserActionButtonsEntry
import com.lanlarel.android.data.user_info.UserCommonPhotoEntry
import com.lanlarel.android.data.user_info.UserFirstPartSocialProfileEntry
import com.lanlarel.android.data.user_info.UserMainPhotoEntry
import com.lanlarel.android.data.user_info.UserSecondPartSocialProfileEntry

class UserInfoAdapter : BaseAdapter<AbsUserInfoEntry>() {

    fun setUser(user: User, isVerifyProfile: Boolean = false) {
        val data = mutableListOf<AbsUserInfoEntry>().apply {
            add(UserMainPhotoEntry(user))
            add(UserFirstPartSocialProfileEntry(user.id, user.distance, user.socialProfile))
            // The first photo belongs to the main photo entry, and each later photo gets its own
            // row: four photos give three common photo entries.
            if (user.photos.size > 1) user.photos.drop(1).forEach { add(UserCommonPhotoEntry(it)) }

            with(user.socialProfile) {
                // The second profile part is added only if one of the four enums is not
                // NOT_SPECIFIED or inspiredBy has non-blank text.
                if (lifeMain != SocialProfile.LifeMain.NOT_SPECIFIED ||
                    peopleMain != SocialProfile.PeopleMain.NOT_SPECIFIED ||
                    smoking != SocialProfile.Smoking.NOT_SPECIFIED ||
                    alcohol != SocialProfile.Alcohol.NOT_SPECIFIED ||
                    !inspiredBy.isNullOrBlank()
                ) add(UserSecondPartSocialProfileEntry(user.id, user.socialProfile))
            }

            // Action buttons are left out for the signed-in account's own profile and in verify
            // mode.
            if (user.id != CrslAccountManager.get().id && !isVerifyProfile) add(UserActionButtonsEntry(user))
        }

        // The whole list is replaced, not merged with earlier rows.
        setNewData(data)
    }
}
