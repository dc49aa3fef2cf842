/*
 * Routes integer-keyed notifications to observer objects held in one process-wide registry.
 * Callers register with add or addFew, unregister with remove or removeFew, and send with
 * postNotificationName, which passes each argument on to every delegate listed for that id. While
 * a broadcast is running, additions and removals are queued and applied only once the outermost
 * broadcast returns. While an animation is flagged, posts whose id is not in allowedNotifications
 * are stored in delayedPosts instead of being delivered.
 */
package com.lanlarel.android.utils

import android.util.SparseArray

object NotificationCenter {

    interface NotificationCenterDelegate {
        fun didReceivedNotification(id: Int, vararg args: Any?)
    }

    /**
     * Each id is a distinct value from 1 to 57 and serves as a SparseArray key, so a new id must
     * not reuse an existing value.
     */
    val socketClose = 1
    val countryPicked = 2
    val authPhoneResponseState = 3
    val authSocialResponseState = 4
    val smsCodeConfirmationResponseState = 5
    val reconnectState = 6
    val myProfileResponse = 7
    val updateAccountData = 8
    val inviteCodeAccepted = 9
    val badPhotosFound = 10
    val chatHistoryLoaded = 11
    val newMessage = 12
    val newMessageForNotification = 13
    val needExtendMatch = 14
    val chatRemoved = 15
    val userProfileReceived = 16
    val coinsSkusDetailsLoaded = 17
    val subsSkusDetailsLoaded = 18
    val addCoinsSuccess = 19
    val datingListLoaded = 20
    val datingLikedListLoaded = 21
    val datingMatchExtended = 22
    val datingUserReport = 23
    val datingLikeUser = 24
    val datingSuperLikeUser = 25
    val datingDislikeUser = 26
    val datingSuperLiked = 27
    val datingUnlocked = 28
    val datingFriended = 29
    val updateDatingLikedMe = 30
    val hasUnread = 31
    val banStatusChanged = 32
    val uploadProgress = 33
    val uploadSuccess = 34
    val uploadFailure = 35
    val photoUploaded = 36
    val openVideochatController = 37
    val openLikedMeController = 38
    val openCandiesController = 39
    val openRocketController = 40
    val openEditProfileController = 41
    val openSettingsController = 42
    val openSuperLikeTutorial = 43
    val aboutMeTextChanged = 44
    val photosChanged = 45
    val photosControllerStateChanged = 46
    val photoPickerResult = 47
    val superLikeUnlocked = 48
    val showcaseShowState = 49
    val needRefreshDialogs = 50
    val cameraInitied = 51
    val checkedSkuId = 52
    val emojiDidLoad = 53
    val needStartSwipeDownTutorial = 54
    val networkStateChanged = 55
    val needRequestLocationPermission = 56
    val locationPermissionResult = 57


    /**
     * Maps each id to its observers, with no duplicates per id; every observer must implement
     * NotificationCenterDelegate, or the cast during a post throws ClassCastException.
     */
    private val observers = SparseArray<ArrayList<Any>>()
    private val removeAfterBroadcast = SparseArray<ArrayList<Any>>()
    private val addAfterBroadcast = SparseArray<ArrayList<Any>>()
    private val delayedPosts = ArrayList<DelayedPost>(10)

    /**
     * Counts nested broadcasts, since a delegate may post again from inside its callback and raise
     * this to 2.
     */
    private var broadcasting = 0
    private var isAnimationInProgress = false

    /**
     * Ids that may be delivered during an animation; null means none are exempt.
     */
    private var allowedNotifications: IntArray? = null

    fun postNotificationName(id: Int, vararg args: Any?) {
        var allowDuringAnimation = false
        if (allowedNotifications != null) {
            for (allowed in allowedNotifications!!) {
                if (allowed == id) {
                    allowDuringAnimation = true
                    break
                }
            }
        }
        postNotificationNameInternal(id, allowDuringAnimation, *args)
    }

    private fun postNotificationNameInternal(id: Int, allowDuringAnimation: Boolean, vararg args: Any?) {
        // The arguments are kept with the id in the queue rather than being delivered to anyone.
        if (!allowDuringAnimation && isAnimationInProgress) {
            val delayedPost = DelayedPost(id, args)
            delayedPosts.add(delayedPost)
            return
        }

        broadcasting += 1
        val objects = observers.get(id)
        if (objects != null && !objects.isEmpty()) {
            // Iterate over a snapshot so observers may change the list while being notified
            for (obj in objects.indices.map { objects[it] }) {
                (obj as NotificationCenterDelegate).didReceivedNotification(id, *args)
            }
        }
        broadcasting -= 1
        // Removals run before additions, so an observer that is both removed and added during one
        // broadcast ends up registered, whichever call came first.
        if (broadcasting == 0) {
            if (removeAfterBroadcast.size() != 0) {
                for (a in 0 until removeAfterBroadcast.size()) {
                    val key = removeAfterBroadcast.keyAt(a)
                    val arrayList = removeAfterBroadcast.get(key)
                    for (i in arrayList.indices) {
                        // broadcasting is 0 here, so removeObserver changes observers directly
                        // instead of queueing again.
                        removeObserver(arrayList[i], key)
                    }
                }
                removeAfterBroadcast.clear()
            }
            if (addAfterBroadcast.size() != 0) {
                for (a in 0 until addAfterBroadcast.size()) {
                    val key = addAfterBroadcast.keyAt(a)
                    val arrayList = addAfterBroadcast.get(key)
                    for (i in arrayList.indices) {
                        addObserver(arrayList[i], key)
                    }
                }
                addAfterBroadcast.clear()
            }
        }
    }

    fun add(pair: Pair<Any, Int>) {
        addObserver(pair.first, pair.second)
    }

    fun addFew(pair: Pair<Any, IntArray>) {
        for (id in pair.second) {
            addObserver(pair.first, id)
        }
    }

    fun remove(pair: Pair<Any, Int>) {
        removeObserver(pair.first, pair.second)
    }

    fun removeFew(pair: Pair<Any, IntArray>) {
        for (id in pair.second) {
            removeObserver(pair.first, id)
        }
    }

    private fun addObserver(observer: Any, id: Int) {
        // Changing observers mid-dispatch would affect later deliveries of the same post, so the
        // change is deferred.
        if (broadcasting != 0) {
            var objects: ArrayList<Any>? = addAfterBroadcast.get(id)
            if (objects == null) {
                objects = ArrayList()
                addAfterBroadcast.put(id, objects)
            }
            objects!!.add(observer)
            return
        }
        var objects: ArrayList<Any>? = observers.get(id)
        if (objects == null) {
            observers.put(id, ArrayList<Any>().also { objects = it })
        }

        // Duplicates are ignored, so an observer gets each post once per id even if the queued
        // additions list it twice.
        if (objects!!.contains(observer)) {
            return
        }
        objects!!.add(observer)
    }

    private fun removeObserver(observer: Any, id: Int) {
        if (broadcasting != 0) {
            var objects: ArrayList<Any>? = removeAfterBroadcast.get(id)
            if (objects == null) {
                objects = ArrayList()
                removeAfterBroadcast.put(id, objects)
            }
            objects!!.add(observer)
            return
        }
        val objects = observers.get(id)
        // Removing an absent observer does nothing, and an emptied list stays in the map.
        objects?.remove(observer)
    }

    private class DelayedPost(private val id: Int, private val args: Array<out Any?>)
}
