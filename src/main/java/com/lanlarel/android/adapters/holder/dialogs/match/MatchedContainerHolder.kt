/*
 * Hosts a horizontal RecyclerView of matched items inside the dialogs list. The inner list's
 * layout manager, 8dp spacing decoration and DialogsMatchedAdapter are set up once per holder in
 * init. Each bind only passes the entry's items to that adapter, so a recycled holder keeps its
 * setup and swaps data.
 */
package com.lanlarel.android.adapters.holder.dialogs.match

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanlarel.android.adapters.DialogsMatchedAdapter
import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.dialogs.MatchedContainerEntry
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.recycler.SpaceItemDecoration
import kotlinx.android.synthetic.main.item_matched_container.*

class MatchedContainerHolder(pContainer: View) : BaseViewHolder<MatchedContainerEntry>(pContainer) {

    private companion object {
        private val ITEM_SPACE = Screen.dp(8)
    }

    // Owned by this holder for its whole life, so bind replaces its data instead of creating an
    // adapter.
    private val matchedAdapter = DialogsMatchedAdapter()

    init {
        rvLikedMe.apply {
            // This tells RecyclerView that adapter changes do not resize the inner list, which
            // lets it skip some relayouts.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(pContainer.context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(SpaceItemDecoration(SpaceItemDecoration.Orientation.HORIZONTAL, ITEM_SPACE))
            adapter = matchedAdapter
        }
    }

    override fun bind(entry: MatchedContainerEntry) {
        matchedAdapter.setNewData(entry.items)
    }

    override fun flush() = Unit

}
