/*
 * Holds a RecyclerView of profile photos. The constructor passes the item's recycler to
 * ProfilePhotosDelegate.create once, and bind and flush do nothing, so the entry is never read
 * here.
 */
package com.lanlarel.android.adapters.holder.profile_settings

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lanlarel.android.R
import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.profile_settings.ProfilePhotosEntry
import com.lanlarel.android.delegates.ProfilePhotosDelegate

class ProfilePhotosHolder(view: View): BaseViewHolder<ProfilePhotosEntry>(view) {

    init {
        ProfilePhotosDelegate.create(itemView.findViewById<RecyclerView>(R.id.recycler))
    }

    override fun bind(entry: ProfilePhotosEntry) {}

    override fun flush() {}
}
