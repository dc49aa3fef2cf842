/*
 * Keeps a process-wide queue of dating card users and shows it to a card UI through a
 * `DatingActionsInteractor`, with state changes going to a `DatingDataStateListener`.
 * `NotificationCenter` events feed the queue: a loaded list is appended, and a super-liked user is
 * put first. `setCanLoadUsers` drives loading. With an empty queue it either reports
 * `LocationTrouble` or sends a single "dating_list" request; otherwise it reports `Loaded`. Likes,
 * dislikes and reports go out over `Socket`. `clear` drops the listeners and the queue, but keeps
 * `likedMeUsers` and the notification registration.
 */
package com.lanlarel.android.utils.dating

import androidx.collection.ArraySet
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.api.requests.DatingReportUserBody
import com.lanlarel.android.api.requests.LikeDislikeBody
import com.lanlarel.android.data.User
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.Prefs

object DatingHelper : NotificationCenter.NotificationCenterDelegate {

    private val userProfiles = mutableListOf<User>()
    private var cardActionsInteractor: DatingActionsInteractor? = null
    private var dataStateListener: DatingDataStateListener? = null

    @Volatile
    private var isLoading = false

    @Volatile
    private var isCanLoad = false

    @JvmField
    val likedMeUsers = ArraySet<Long>()

    /**
     * Equal counts pass: 10 coins against a cost of 10 gives true.
     */
    val isCanSuperLike: Boolean
        get() = CrslAccountManager.get().coins >= Prefs.Dating.superLikeCost

    /**
     * Runs on first access to the object, so both subscriptions exist from then on.
     */
    init {
        NotificationCenter.add(this to NotificationCenter.datingListLoaded)
        NotificationCenter.add(this to NotificationCenter.datingSuperLiked)
    }

    @Suppress("UNCHECKED_CAST")
    override fun didReceivedNotification(id: Int, vararg args: Any?) = when(id) {
        NotificationCenter.datingListLoaded -> addUsers(args[0] as List<User>)
        NotificationCenter.datingSuperLiked -> addFirst(args[0] as User)
        else-> Unit
    }

    @JvmStatic
    private fun loadMoreUsers() {
        // check can load
        if (userProfiles.isEmpty()) {
            if (!isCanLoad) {
                dataStateListener?.onDataStateChanged(DataState.LocationTrouble)
                return
            }
            if (!isLoading) {
                isLoading = true
                dataStateListener?.onDataStateChanged(DataState.Loading)
                isLoading = Socket.get().send("dating_list")
            }
        } else {
            refreshAdapter()
            dataStateListener?.onDataStateChanged(DataState.Loaded)
        }
    }

    @JvmStatic
    private fun addFirst(user: User) {
        userProfiles.add(0, user)
        refreshAdapter()
        dataStateListener?.onDataStateChanged(DataState.Loaded)
    }

    @JvmStatic
    private fun addUsers(users: List<User>) {
        isLoading = false
        userProfiles.addAll(users)
        refreshAdapter()
        dataStateListener?.onDataStateChanged(DataState.Loaded)
    }

    // region manipulations
    @JvmStatic
    private fun refreshAdapter() {
        cardActionsInteractor?.refreshList()
    }

    @JvmStatic
    fun getUsers(exclude: List<User>): List<User> {
        if (userProfiles.isEmpty()) return emptyList()
        // With 5 queued users and 1 card already shown, this returns up to 2 unshown users, so at
        // most 3 cards are shown. More than 3 excluded users makes `take` throw.
        val cardUsers = userProfiles.filterNot(exclude::contains)
        return cardUsers.take(3 - exclude.size)
    }

    @JvmStatic
    fun onCardSwiped(position: Int) {
        cardActionsInteractor?.let { interactor ->
            val user = interactor.findUserByAdapterPosition(position)
            userProfiles.remove(user)
            interactor.onCardSwiped(position)
        }
        refreshAdapter()
    }

    @JvmStatic
    fun like(position: Int, like: Boolean, isSuper: Boolean): User?  {
        // Returns null when there is no interactor or user, for a dislike, or when there is no
        // like-me mark.
        cardActionsInteractor?.findUserByAdapterPosition(position)?.let { user ->
            Socket.get().send(if (like) "dating_like" else "dating_dislike", LikeDislikeBody(user.id, isSuper))

            // A match needs a like, and either the user's own flag or a stored like-me.
            if (like && (user.isLikedMe || likedMeUsers.contains(user.id))) {
                // Removing the id means a stored like-me produces a match only once.
                likedMeUsers.remove(user.id)
                return user
            }
        }
        return null
    }

    @JvmStatic
    fun reportUser(userId: Long, reason: Int) {
        Socket.get().send("dating_report", DatingReportUserBody(userId, reason))
    }
    // endregion

    // region dependencies
    @JvmStatic
    fun setCanLoadUsers(can: Boolean) {
        isCanLoad = can
        loadMoreUsers()
    }

    @JvmStatic
    fun addInteractor(interactor: DatingActionsInteractor) {
        cardActionsInteractor = interactor
    }

    @JvmStatic
    fun removeInteractor() {
        cardActionsInteractor = null
    }

    @JvmStatic
    fun addDataStateListener(listener: DatingDataStateListener) {
        dataStateListener = listener
    }

    @JvmStatic
    fun removeDataStateListener() {
        dataStateListener = null
    }
    // endregion

    @JvmStatic
    fun clear() {
        removeInteractor()
        removeDataStateListener()
        userProfiles.clear()
    }
}
