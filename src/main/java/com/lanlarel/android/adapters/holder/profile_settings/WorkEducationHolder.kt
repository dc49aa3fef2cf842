/*
 * Shows the work and education rows of the profile settings as two ProfileSettingsButtons. The
 * constructor gives each button its fixed title and sends its clicks to viewClickListener, so this
 * is done once per holder and not on every bind.
 */
package com.lanlarel.android.adapters.holder.profile_settings

import android.view.View
import com.lanlarel.android.R
import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.profile_settings.WorkEducationEntry
import com.lanlarel.android.utils.getString
import com.lanlarel.android.utils.onClickWithLock
import com.lanlarel.android.views.ProfileSettingsButton

class WorkEducationHolder(view: View): BaseViewHolder<WorkEducationEntry>(view) {

    init {
        itemView.findViewById<ProfileSettingsButton>(R.id.btnWork).apply {
            title = getString(R.string.work)
            onClickWithLock { viewClickListener?.onClick(it) }
        }
        itemView.findViewById<ProfileSettingsButton>(R.id.btnEducation).apply {
            title = getString(R.string.education)
            onClickWithLock { viewClickListener?.onClick(it) }
        }
    }

    override fun bind(entry: WorkEducationEntry) { with(itemView) {
        // Both values are copied straight from the entry, with no string resource lookup.
        findViewById<ProfileSettingsButton>(R.id.btnWork).value = entry.work
        findViewById<ProfileSettingsButton>(R.id.btnEducation).value = entry.education
    }}

    override fun flush() {}
}
