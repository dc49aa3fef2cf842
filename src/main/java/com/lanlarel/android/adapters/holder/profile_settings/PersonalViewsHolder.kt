/*
 * Shows five personal views rows of the profile settings, each a ProfileSettingsButton inside the
 * item view. The constructor gives each button its fixed title and sends its clicks to
 * viewClickListener, so this wiring is done once per holder. bind then only fills each button's
 * value from a PersonalViewsEntry, finding each view again by its id.
 */
package com.lanlarel.android.adapters.holder.profile_settings

import android.view.View
import com.lanlarel.android.R
import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.profile_settings.PersonalViewsEntry
import com.lanlarel.android.utils.getString
import com.lanlarel.android.utils.onClickWithLock
import com.lanlarel.android.views.ProfileSettingsButton

class PersonalViewsHolder(view: View): BaseViewHolder<PersonalViewsEntry>(view) {

    init {
        itemView.findViewById<ProfileSettingsButton>(R.id.btnLifeMain).apply {
            title = getString(R.string.life_main)
            // The lambda's argument is handed to viewClickListener, and while that listener is
            // null a click does nothing.
            onClickWithLock { viewClickListener?.onClick(it) }
        }
        itemView.findViewById<ProfileSettingsButton>(R.id.btnPeopleMain).apply {
            title = getString(R.string.people_main)
            onClickWithLock { viewClickListener?.onClick(it) }
        }
        itemView.findViewById<ProfileSettingsButton>(R.id.btnSmoking).apply {
            title = getString(R.string.smoking)
            onClickWithLock { viewClickListener?.onClick(it) }
        }
        itemView.findViewById<ProfileSettingsButton>(R.id.btnAlcohol).apply {
            title = getString(R.string.alcohol)
            onClickWithLock { viewClickListener?.onClick(it) }
        }
        itemView.findViewById<ProfileSettingsButton>(R.id.btnInspiredBy).apply {
            title = getString(R.string.inspired_by)
            onClickWithLock { viewClickListener?.onClick(it) }
        }
    }

    override fun bind(entry: PersonalViewsEntry) { with(itemView) {
        // Four of the values are turned into text through the chosen item's titleId, while
        // inspiredBy is set as it stands with no lookup.
        findViewById<ProfileSettingsButton>(R.id.btnLifeMain).value = getString(entry.lifeMain.titleId)
        findViewById<ProfileSettingsButton>(R.id.btnPeopleMain).value = getString(entry.peopleMain.titleId)
        findViewById<ProfileSettingsButton>(R.id.btnSmoking).value = getString(entry.smoking.titleId)
        findViewById<ProfileSettingsButton>(R.id.btnAlcohol).value = getString(entry.alcohol.titleId)
        findViewById<ProfileSettingsButton>(R.id.btnInspiredBy).value = entry.inspiredBy
    }}

    override fun flush() {}
}
