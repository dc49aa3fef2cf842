/*
 * Shows up to five optional social-profile rows, each under a header that init sets once. bind
 * fills a row when its value is specified and hides it otherwise, but it never shows a row again.
 * flush therefore shows all five rows before the holder is reused, so a row hidden for one user
 * does not stay hidden for the next.
 */
package com.lanlarel.android.adapters.holder.user_info

import android.view.View

import com.lanlarel.android.R
import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.SocialProfile
import com.lanlarel.android.data.user_info.AbsUserSocialProfileEntry
import com.lanlarel.android.utils.gone
import com.lanlarel.android.utils.show
import kotlinx.android.synthetic.main.item_user_second_part_social_info.*

class UserSecondPartSocialInfoHolder(view: View) : BaseViewHolder<AbsUserSocialProfileEntry>(view) {
    init {
        rowPeopleMain.header = R.string.people_main
        rowLifeMain.header = R.string.life_main
        rowSmoking.header = R.string.smoking
        rowAlcohol.header = R.string.alcohol
        rowInspiredBy.header = R.string.inspired_by
    }

    override fun bind(entry: AbsUserSocialProfileEntry) {
        val socialProfile = entry.socialProfile
        when {
            // Each enum row gets a string resource id through text. NOT_SPECIFIED hides the row
            // instead of showing a label.
            socialProfile.peopleMain != SocialProfile.PeopleMain.NOT_SPECIFIED ->
                rowPeopleMain.text = socialProfile.peopleMain.titleId
            else -> rowPeopleMain.gone()
        }
        when {
            socialProfile.lifeMain != SocialProfile.LifeMain.NOT_SPECIFIED ->
                rowLifeMain.text = socialProfile.lifeMain.titleId
            else -> rowLifeMain.gone()
        }
        when {
            socialProfile.smoking != SocialProfile.Smoking.NOT_SPECIFIED ->
                rowSmoking.text = socialProfile.smoking.titleId
            else -> rowSmoking.gone()
        }
        when {
            socialProfile.alcohol != SocialProfile.Alcohol.NOT_SPECIFIED ->
                rowAlcohol.text = socialProfile.alcohol.titleId
            else -> rowAlcohol.gone()
        }
        when {
            // inspiredBy is free text set through textString. A null or whitespace-only value
            // hides the row, and orEmpty turns the nullable value into the String the row takes.
            !socialProfile.inspiredBy.isNullOrBlank() ->
                rowInspiredBy.textString = socialProfile.inspiredBy.orEmpty()
            else -> rowInspiredBy.gone()
        }
    }

    // This must mirror every gone() call in bind, so a new row added there also needs a show()
    // here.
    override fun flush() {
        rowPeopleMain.show()
        rowLifeMain.show()
        rowSmoking.show()
        rowAlcohol.show()
        rowInspiredBy.show()
    }
}
