/*
 * Shows a static placeholder avatar in a match-list row, with no per-entry data to display.
 */
package com.lanlarel.android.adapters.holder.dialogs.placeholder

import android.view.View
import android.widget.ImageView
import com.lanlarel.android.R
import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.dialogs.MatchPlaceholderEntry
import com.lanlarel.android.utils.ViewsHelper

class MatchPlaceholderHolder(view: View): BaseViewHolder<MatchPlaceholderEntry>(view) {

    override fun flush() {

    }

    override fun bind(entry: MatchPlaceholderEntry) {

    }

    /**
     * Setup runs once per holder rather than on each bind, because every placeholder row looks the
     * same; bind and flush can stay empty.
     */
    init {
        val ivMatchPlaceholder: ImageView = itemView.findViewById(R.id.ivMatchPlaceholder)
        ivMatchPlaceholder.background = ViewsHelper.avatarPlaceholder
    }
}
