/*
 * Shows a static placeholder avatar in a dialog-list row, with no per-entry data to display.
 */
package com.lanlarel.android.adapters.holder.dialogs.placeholder

import android.view.View
import android.widget.ImageView
import com.lanlarel.android.R
import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.dialogs.DialogPlaceholderEntry
import com.lanlarel.android.utils.ViewsHelper

class DialogPlaceholderHolder(view: View): BaseViewHolder<DialogPlaceholderEntry>(view) {

    override fun flush() {

    }

    override fun bind(entry: DialogPlaceholderEntry) {

    }

    /**
     * Setup runs once per holder rather than on each bind, because every placeholder row looks the
     * same; bind and flush can stay empty.
     */
    init {
        val ivDialogPlaceholder: ImageView = itemView.findViewById(R.id.ivDialogPlaceholder)
        ivDialogPlaceholder.background = ViewsHelper.avatarPlaceholder
    }
}
