package com.lanlarel.android.utils.dialogs

import androidx.collection.SimpleArrayMap
import com.lanlarel.android.api.responses.ChatListResponse
import com.lanlarel.android.data.User
import com.lanlarel.android.data.dialogs.Dialog
import com.lanlarel.android.utils.DateUtils
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.inUI
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime

/**
 * The dialogs of the last chat_list, keyed by partner id: friends, matches still running and
 * expired matches, plus every partner by id. Socket events change them on the main thread (the
 * lists are read there) and then post needRefreshDialogs.
 */
object DialogsHelper {

    val friendsDialogs = SimpleArrayMap<Long, Dialog>()
    val actualMatchDialogs = SimpleArrayMap<Long, Dialog>()
    val expiredMatchDialogs = SimpleArrayMap<Long, Dialog>()
    val userCache = SimpleArrayMap<Long, User>()

    private val maps = listOf(friendsDialogs, actualMatchDialogs, expiredMatchDialogs)

    /** chat_list holds the friends, match_list the matches, running or expired by their end time. */
    fun processDialogs(response: ChatListResponse) {
        maps.forEach { it.clear() }
        for (dialog in response.dialogs) {
            put(friendsDialogs, dialog)
        }
        for (dialog in response.matched) {
            put(if (dialog.timeRemain > 0) actualMatchDialogs else expiredMatchDialogs, dialog)
        }
        NotificationCenter.postNotificationName(NotificationCenter.needRefreshDialogs)
    }

    fun removeDialog(userId: Long) = inUI {
        maps.forEach { it.remove(userId) }
        NotificationCenter.postNotificationName(NotificationCenter.chatRemoved, userId)
        NotificationCenter.postNotificationName(NotificationCenter.needRefreshDialogs)
    }

    /** The partner has read my messages, now. */
    fun readDialog(userId: Long) = update(userId) {
        it.copy(readed = DateUtils.UTC_YYYY_MM_DD_HH_MM_SS.format(ZonedDateTime.now(ZoneOffset.UTC)))
    }

    fun unlockDialog(userId: Long) = update(userId) { it.copy(isUnlocked = true) }

    /** A match became a friendship: the dialog moves to the friends. */
    fun friendDialog(userId: Long) = inUI {
        val dialog = actualMatchDialogs.remove(userId) ?: expiredMatchDialogs.remove(userId)
        if (dialog != null) {
            friendsDialogs.put(userId, dialog)
            NotificationCenter.postNotificationName(NotificationCenter.needRefreshDialogs)
        }
    }

    fun changeOnline(userId: Long, isOnline: Boolean) = inUI {
        userCache[userId]?.isOnline = isOnline
        maps.forEach { it[userId]?.user?.isOnline = isOnline }
        NotificationCenter.postNotificationName(NotificationCenter.needRefreshDialogs)
    }

    fun clear() {
        maps.forEach { it.clear() }
        userCache.clear()
    }

    private fun put(map: SimpleArrayMap<Long, Dialog>, dialog: Dialog) {
        val user = dialog.user ?: return
        map.put(user.id, dialog)
        userCache.put(user.id, user)
    }

    private fun update(userId: Long, change: (Dialog) -> Dialog) = inUI {
        for (map in maps) {
            map[userId]?.let { map.put(userId, change(it)) }
        }
        NotificationCenter.postNotificationName(NotificationCenter.needRefreshDialogs)
    }
}
