/*
 * Builds the messages screen as one list for DialogsAdapter: a matches row and a list of ordinary
 * dialogs, both taken from DialogsHelper. refreshDialogs rebuilds the whole list through
 * buildDataList and then asks the socket for "dating_liked_list". When a datingLikedListLoaded
 * notification arrives, showLiked swaps the matches row at adapter position 1. Each rebuild copies
 * the liked-me entry from the current adapter data, so the row keeps it until fresh data arrives.
 */
package com.lanlarel.android.ui.controller.main.messages

import android.app.Activity
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanlarel.android.R
import com.lanlarel.android.adapters.DialogsAdapter
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.data.User
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.data.dialogs.AbsCommonDialogEntry
import com.lanlarel.android.data.dialogs.AbsDialogEntry
import com.lanlarel.android.data.dialogs.AbsMatchedEntry
import com.lanlarel.android.data.dialogs.DialogEntry
import com.lanlarel.android.data.dialogs.DialogPlaceholderEntry
import com.lanlarel.android.data.dialogs.DialogsHeaderEntry
import com.lanlarel.android.data.dialogs.ExpiredDialogEntry
import com.lanlarel.android.data.dialogs.LikedMeEntry
import com.lanlarel.android.data.dialogs.MatchPlaceholderEntry
import com.lanlarel.android.data.dialogs.MatchedContainerEntry
import com.lanlarel.android.data.dialogs.MatchedEntry
import com.lanlarel.android.ui.base.BaseController
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.animateGone
import com.lanlarel.android.utils.animateShow
import com.lanlarel.android.utils.glideRequestManager
import com.lanlarel.android.utils.toList
import com.lanlarel.android.utils.visible
import com.lanlarel.android.utils.dialogs.DialogsHelper

import com.bumptech.glide.load.engine.DiskCacheStrategy

import kotlinx.android.synthetic.main.ctr_dialogs.*

import java.util.ConcurrentModificationException
import java.util.LinkedList

class DialogsController : BaseController(), NotificationCenter.NotificationCenterDelegate {

    private val dialogsAdapter = DialogsAdapter()

    /**
     * Each id here has its own branch in didReceivedNotification.
     */
    override val onCreateEvents = intArrayOf(
        NotificationCenter.updateDatingLikedMe,
        NotificationCenter.datingLikedListLoaded,
        NotificationCenter.needRefreshDialogs
    )
    override val contentResId = R.layout.ctr_dialogs

    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        when (id) {
            NotificationCenter.updateDatingLikedMe -> loadLikedMe()
            // The first argument is treated as the loaded list of users.
            NotificationCenter.datingLikedListLoaded -> showLiked(args[0] as List<User>)
            NotificationCenter.needRefreshDialogs -> refreshDialogs()
        }
    }

    override fun initializeViews() {
        rvDialogs.setHasFixedSize(true)
        rvDialogs.layoutManager = LinearLayoutManager(activity)
        rvDialogs.adapter = dialogsAdapter
    }

    override fun onDestroyView(view: View) {
        // dialogsAdapter is a field that outlives the view, so the RecyclerView's link to it is
        // cut before the view is destroyed.
        view.findViewById<RecyclerView>(R.id.rvDialogs).adapter = null
        super.onDestroyView(view)
    }

    override fun onCreateActions() {
        // The progress view stays visible until refreshDialogs finishes and hides it.
        flProgress.animateShow()
        refreshDialogs()
    }

    private fun refreshDialogs() {
        val list = buildDataList({
            val actualMatchDialogs = DialogsHelper.actualMatchDialogs
            val entries = ArrayList<MatchedEntry>(actualMatchDialogs.size())
            for (i in 0 until actualMatchDialogs.size()) {
                // The collection is walked by index through keyAt, and every key is expected to
                // map to a non-null dialog.
                entries.add(MatchedEntry(actualMatchDialogs[actualMatchDialogs.keyAt(i)]!!))
            }
            // Newest first, by the last message's time, or by the dialog's own creation time when
            // it has no message; a dialog whose message has created 200 comes before a
            // message-less dialog created 150.
            entries.sortedByDescending { it.data.message?.created ?: it.data.created }
        }, {
            val data = LinkedList<AbsCommonDialogEntry>()

            val expiredMatchDialogs = DialogsHelper.expiredMatchDialogs
            for (i in 0 until expiredMatchDialogs.size()) {
                data.add(ExpiredDialogEntry(expiredMatchDialogs[expiredMatchDialogs.keyAt(i)]!!))
            }

            for (dialog in DialogsHelper.friendsDialogs.toList()) {
                data.add(DialogEntry(dialog))
            }

            // Expired match dialogs and friend dialogs are merged and sorted together by created,
            // newest first.
            if (data.size > 1) {
                data.sortByDescending { it.created }
            }
            data
        })
        dialogsAdapter.setNewData(list)

        // The list is empty only when buildDataList found neither match nor common dialogs.
        divider.visible(list.isNotEmpty(), animate = true)
        llEmpty.visible(list.isEmpty(), animate = true)
        flProgress.animateGone()

        // A rebuild only carries over the old liked entry, so fresh liked data is requested each
        // time.
        loadLikedMe()
    }

    /**
     * Lays out header, one MatchedContainerEntry, header, then the common dialogs or five
     * placeholders. For example, two matches, no common dialogs and a known liked list give 8
     * items: header, container(liked, m1, m2), header and five placeholders.
     */
    private fun buildDataList(matchDialogsC: () -> List<AbsMatchedEntry>, commonDialogs: () -> List<AbsCommonDialogEntry>): List<AbsDialogEntry> {
        val data = LinkedList<AbsDialogEntry>()
        // This header is thrown away if the method returns early with an empty list.
        data.add(DialogsHeaderEntry())

        val matchDialogs = matchDialogsC.invoke()
        val common = commonDialogs.invoke()
        if (matchDialogs.isEmpty() && common.isEmpty()) {
            return emptyList()
        }
        // Users who liked me, kept from the currently shown matches row
        val likedMe: List<User>? = dialogsAdapter.data.filterIsInstance<MatchedContainerEntry>()
                .firstOrNull()
                ?.items
                ?.filterIsInstance<LikedMeEntry>()
                ?.firstOrNull()
                ?.list

        data.add(
                when {
                    // With no matches, the row still exists: it holds the liked entry if one is
                    // known, otherwise a single placeholder.
                    matchDialogs.isEmpty() -> {
                        if (likedMe != null) {
                            MatchedContainerEntry(listOf(LikedMeEntry(likedMe)))
                        } else {
                            MatchedContainerEntry(listOf(MatchPlaceholderEntry()))
                        }
                    }
                    else -> {
                        val list = if (likedMe != null) {
                            listOf(LikedMeEntry(likedMe)) + matchDialogs
                        } else {
                            matchDialogs
                        }
                        MatchedContainerEntry(list)
                    }
                })

        data.add(DialogsHeaderEntry())
        if (common.isEmpty()) {
            // 0..4 is inclusive, so five placeholders are added.
            for (i in 0..4) {
                data.add(DialogPlaceholderEntry())
            }
        } else {
            data.addAll(common)
        }

        return data
    }

    private fun showLiked(items: List<User>) {
        // An empty result leaves the current row untouched.
        if (items.isEmpty()) return
        val matchItems = dialogsAdapter.data.filterIsInstance<MatchedContainerEntry>()
            .firstOrNull()
            ?.items
            ?.filter { it !is MatchPlaceholderEntry }
        val list = LinkedList<AbsMatchedEntry>()
        list.add(LikedMeEntry(items))
        // The old liked entry is dropped so the new one, always first, is the only one.
        matchItems?.filter { it !is LikedMeEntry }?.forEach { list.add(it) }

        // Without rocket boost, preload the first avatars of users who liked me
        if (!CrslAccountManager.get().isHasRocketBoost) {
            (list.first() as? LikedMeEntry)?.list?.let {
                // Only the first six users are preloaded, each by the small URL of their first
                // photo, into Glide's cache.
                if (it.isNotEmpty()) {
                    val users = it.take(6)
                    val size = users.size
                    for (i in 0..users.lastIndex) {
                        if (users.size != size) throw ConcurrentModificationException()
                        val user = users[i]
                        activity!!.glideRequestManager
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .load(user.photos[0].smallUrl)
                            .preload()
                    }
                }
            }
        }

        // Replace the matches row that follows the first header
        if (dialogsAdapter.data.isNotEmpty()) {
            // Position 1 holds the matches row whenever buildDataList produced a non-empty list;
            // an empty adapter is skipped.
            dialogsAdapter.data.removeAt(1)
            dialogsAdapter.data.add(1, MatchedContainerEntry(list))
            dialogsAdapter.notifyItemChanged(1)
        }
        // itemCount is zero only when the adapter holds no data.
        llEmpty.visible(dialogsAdapter.itemCount == 0, true)
    }

    private fun loadLikedMe() {
        // This only sends the request; nothing here waits for a reply.
        Socket.get().send("dating_liked_list")
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        if (DialogsHelper.friendsDialogs.isEmpty() && DialogsHelper.actualMatchDialogs.isEmpty()) {
            // The chat list is requested only when both cached dialog collections are empty.
            Socket.get().send("chat_list")
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // Every resume rebuilds the whole list and requests the liked list again.
        refreshDialogs()
    }
}
