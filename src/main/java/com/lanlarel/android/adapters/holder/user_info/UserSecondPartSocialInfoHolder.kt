package com.lanlarel.android.adapters.holder.user_info

import android.view.View

import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.SocialProfile
import com.lanlarel.android.data.user_info.AbsUserSocialProfileEntry
import com.lanlarel.android.utils.gone
import com.lanlarel.android.utils.show
import kotlinx.android.synthetic.main.item_user_second_part_social_info.*

class UserSecondPartSocialInfoHolder(view: View) : BaseViewHolder<AbsUserSocialProfileEntry>(view) {
    // Headers never depend on the entry, so they are set once per holder, not on every bind.
    init {
        rowPeopleMain.setHeader(2131886410)
        rowLifeMain.setHeader(2131886330)
        rowSmoking.setHeader(2131886471)
        rowAlcohol.setHeader(2131886154)
        rowInspiredBy.setHeader(2131886315)
    }

    // A row is hidden when its value is NOT_SPECIFIED or blank; flush shows every row again so a
    // reused holder starts complete.
    override fun bind(entry: AbsUserSocialProfileEntry) {
        val socialProfile = entry.socialProfile
        when {
            socialProfile.peopleMain != SocialProfile.PeopleMain.NOT_SPECIFIED ->
                rowPeopleMain.setText(socialProfile.peopleMain.titleId)
            else -> rowPeopleMain.gone()
        }
        when {
            socialProfile.lifeMain != SocialProfile.LifeMain.NOT_SPECIFIED ->
                rowLifeMain.setText(socialProfile.lifeMain.titleId)
            else -> rowLifeMain.gone()
        }
        when {
            socialProfile.smoking != SocialProfile.Smoking.NOT_SPECIFIED ->
                rowSmoking.setText(socialProfile.smoking.titleId)
            else -> rowSmoking.gone()
        }
        when {
            socialProfile.alcohol != SocialProfile.Alcohol.NOT_SPECIFIED ->
                rowAlcohol.setText(socialProfile.alcohol.titleId)
            else -> rowAlcohol.gone()
        }
        when {
            // inspiredBy is free text, so it goes in as a string rather than a resource id.
            socialProfile.inspiredBy.isNotBlank() ->
                rowInspiredBy.setTextString(socialProfile.inspiredBy)
            else -> rowInspiredBy.gone()
        }
    }

    override fun flush() {
        rowPeopleMain.show()
        rowLifeMain.show()
        rowSmoking.show()
        rowAlcohol.show()
        rowInspiredBy.show()
    }
}
