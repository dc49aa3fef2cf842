/*
 * Routes socket traffic into app state and UI notifications. A single SocketHelper registers
 * itself with Socket.get() when built, then receives request results in onActionSuccess or
 * onActionError and server-pushed events in onEvent, each dispatched on a string key. Handlers
 * either update shared state directly (CrslAccountManager, DialogsHelper, MasksManager, Prefs) on
 * the calling thread, or post work through App.Consts.applicationHandler so NotificationCenter
 * posts and activity launches run there. The companion keeps one instance: init creates it on
 * first call and returns that same one afterwards, while close unregisters it, closes the socket
 * and clears the slot so a later init builds a fresh one.
 */
package com.lanlarel.android.utils

import android.content.Intent

import com.lanlarel.android.App
import com.lanlarel.android.api.events.CrslEvent
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.api.responses.AddCoinsResponse
import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.api.responses.ChatHistoryResponse
import com.lanlarel.android.api.responses.ChatListResponse
import com.lanlarel.android.api.responses.ChatRemoveResponse
import com.lanlarel.android.api.responses.ChatWriteResponse
import com.lanlarel.android.api.responses.DatingLikedListResponse
import com.lanlarel.android.api.responses.DatingListResponse
import com.lanlarel.android.api.responses.GetUserProfileResponse
import com.lanlarel.android.api.responses.MasksListResponse
import com.lanlarel.android.api.responses.ReconnectResponse
import com.lanlarel.android.data.Photo
import com.lanlarel.android.data.Relay
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.interfaces.ActionListener
import com.lanlarel.android.interfaces.EventListener
import com.lanlarel.android.ui.activity.videochat.DirectCallActivity
import com.lanlarel.android.utils.dating.DatingHelper
import com.lanlarel.android.utils.dialogs.DialogsHelper

/**
 * Each instance registers itself with Socket in init, so instances are obtained through the
 * companion init rather than by calling the constructor directly.
 */
class SocketHelper : ActionListener,
    EventListener {
    init {
        logd(this, message = "============== SOCKET HELPER init ==============")
        // Passes this for all three listener arguments; removeListeners in close undoes this
        // registration.
        Socket.get().addListeners(this, this, this)
    }

    /**
     * Reached only through the companion close; it unregisters this instance first, then shuts the
     * socket down with closeAndFlush.
     */
    private fun close() {
        logd(this, message = "============== SOCKET HELPER close ==============")
        Socket.get().removeListeners(this)
        Socket.closeAndFlush()
    }

    /**
     * Handles request results, where requestType is the request name and response is cast to the
     * concrete type that name implies. For branches that post, the cast runs later inside the
     * posted block, so a mismatched type throws when the handler runs it. Request types not listed
     * are ignored.
     */
    override fun onActionSuccess(response: BaseResponse?, requestType: String) {
        when (requestType) {
            "user_profile" -> {
                // Success notifications pass true as their first value; onActionError posts the
                // same names with false, so observers branch on that flag.
                App.Consts.applicationHandler.post {
                    val newResponse = response as GetUserProfileResponse
                    NotificationCenter.postNotificationName(
                        NotificationCenter.userProfileReceived,
                        true, newResponse.user
                    )
                }
            }
            "chat_history" -> {
                App.Consts.applicationHandler.post {
                    NotificationCenter.postNotificationName(
                        NotificationCenter.chatHistoryLoaded,
                        true,
                        response as ChatHistoryResponse
                    )
                }
            }
            "dating_list" -> {
                App.Consts.applicationHandler.post {
                    NotificationCenter.postNotificationName(
                        NotificationCenter.datingListLoaded,
                        (response as DatingListResponse).users
                    )
                }
            }
            "dating_liked_list" -> {
                App.Consts.applicationHandler.post {
                    NotificationCenter.postNotificationName(
                        NotificationCenter.datingLikedListLoaded,
                        (response as DatingLikedListResponse).users
                    )
                }
            }
            "chat_list" -> {
                App.Consts.applicationHandler.post {
                    val responseCast = response as ChatListResponse
                    // DialogsHelper is updated before hasUnread goes out, so observers reacting to
                    // the notification see the processed dialog list.
                    DialogsHelper.processDialogs(responseCast)
                    NotificationCenter.postNotificationName(
                        NotificationCenter.hasUnread,
                        responseCast.isHasUnread
                    )
                }
            }
            "chat_remove" -> {
                // Runs on the calling thread, not through the handler, and posts no notification
                // of its own.
                val castedResponse = response as ChatRemoveResponse
                DialogsHelper.removeDialog(castedResponse.userId)
            }
            "my_activate_subscription" -> {
                // Copies the current account with only isHasRocketBoost changed and saves it back;
                // the same get, copy and save pattern is used for coins, banStatus and photos
                // further down.
                CrslAccountManager.save(
                    CrslAccountManager.get().copy(
                        isHasRocketBoost = true
                    )
                )
            }
            "my_invite" -> {
                App.Consts.applicationHandler.post {
                    NotificationCenter.postNotificationName(
                        NotificationCenter.inviteCodeAccepted,
                        true
                    )
                }
            }
            "my_add_coin_from_payment" -> {
                App.Consts.applicationHandler.post {
                    NotificationCenter.postNotificationName(
                        NotificationCenter.addCoinsSuccess,
                        true,
                        (response as AddCoinsResponse).orderId
                    )
                }
            }
            "mask_list" -> {
                val callback = (response as MasksListResponse).masks
                logd(
                    this,
                    tag = "Masks",
                    message = "Masks loaded, size: ${callback.size}"
                )
                // refresh receives the new list before check runs.
                MasksManager.refresh(callback)
                MasksManager.check()
            }
            "chat_write" -> {
                App.Consts.applicationHandler.post {
                    NotificationCenter.postNotificationName(
                        NotificationCenter.newMessage,
                        true,
                        (response as ChatWriteResponse).message
                    )
                }
            }
            "reconnect" -> {
                // The account and the four Prefs values are written synchronously before
                // reconnectState is posted, so anything reading Prefs after the notification sees
                // the new config.
                val callback = response as ReconnectResponse
                CrslAccountManager.save(callback.user)
                Prefs.Dating.superLikeCost = callback.config.superLikeCost
                Prefs.Videochat.videochatDuration = callback.config.videochatDuration
                Prefs.Videochat.videochatProlongingDuration =
                    callback.config.videochatProlongingDuration
                Prefs.Global.mediaUploadUrl = callback.config.mediaUploadUrl
                App.Consts.applicationHandler.post {
                    NotificationCenter.postNotificationName(
                        NotificationCenter.reconnectState, true
                    )
                }
            }
        }
    }

    /**
     * Logs every failure, then for known request types posts the false variant of the matching
     * success notification, with the error message as the extra value, or an empty string when the
     * message is null.
     */
    override fun onActionError(throwable: Throwable, requestType: String) {
        loge(this, message = "REQUEST_TYPE: $requestType, ERROR: ${throwable.message}")
        throwable.message?.let {
            // Both token-error spellings are matched exactly. On a match the helper is stopped,
            // the app restarted, and no per-request notification is posted. Any other message,
            // including null, falls through to the when below.
            if (it == "INVALID_TOKEN" || it == "TOKEN_INVALID") {
                App.Consts.stopSocketHelper()
                App.Consts.restartApp()
                return
            }
        }
        when (requestType) {
            "chat_history" -> {
                App.Consts.applicationHandler.post {
                    NotificationCenter.postNotificationName(
                        NotificationCenter.chatHistoryLoaded,
                        false
                    )
                }
            }
            "logout" -> {; }
            "user_profile" -> {
                App.Consts.applicationHandler.post {
                    NotificationCenter.postNotificationName(
                        NotificationCenter.userProfileReceived,
                        false
                    )
                }
            }
            "my_invite" -> {
                App.Consts.applicationHandler.post {
                    NotificationCenter.postNotificationName(
                        NotificationCenter.inviteCodeAccepted,
                        false, throwable.message.orEmpty()
                    )
                }
            }
            "my_add_coin_from_payment" -> {
                App.Consts.applicationHandler.post {
                    NotificationCenter.postNotificationName(
                        NotificationCenter.addCoinsSuccess,
                        false, throwable.message.orEmpty()
                    )
                }
            }
            "chat_write" -> {
                App.Consts.applicationHandler.post {
                    NotificationCenter.postNotificationName(
                        NotificationCenter.newMessage,
                        false, throwable.message.orEmpty()
                    )
                }
            }
            "my_activate_subscription" -> {
                App.Consts.applicationHandler.post {
                }
            }
            "reconnect" -> {
                App.Consts.applicationHandler.post {
                    NotificationCenter.postNotificationName(
                        NotificationCenter.reconnectState, false, throwable.message.orEmpty()
                    )
                }
            }
        }
    }

    /**
     * Handles server-pushed events keyed by event.name; which CrslEvent fields are read depends on
     * the event, and names not listed are only logged.
     */
    override fun onEvent(event: CrslEvent) {
        logd(this, message = "EVENT: ${event.name}")
        when (event.name) {
            "chat_write" -> {
                // Reuses the newMessage notification from onActionSuccess with true, then also
                // posts newMessageForNotification carrying only the sender's userId.
                App.Consts.applicationHandler.post {
                    NotificationCenter.postNotificationName(
                        NotificationCenter.newMessage, true, event.message
                    )
                    NotificationCenter.postNotificationName(
                        NotificationCenter.newMessageForNotification, event.userId
                    )
                }
            }
            "coin_changed" -> {
                // The coin balance is replaced with the pushed value, not added to the stored one.
                CrslAccountManager.save(CrslAccountManager.get().copy(coins = event.coin))
            }
            "dating_liked" -> {
                App.Consts.applicationHandler.post {
                    // likedMeUsers is changed inside the posted block, so this path only touches
                    // it from the handler's thread.
                    DatingHelper.likedMeUsers.add(event.userId)
                }
            }
            "dating_super_liked" -> {
                App.Consts.applicationHandler.post {
                    // event.user is asserted non-null, so a super-like event without a user throws
                    // when the posted block runs.
                    NotificationCenter.postNotificationName(
                        NotificationCenter.datingSuperLiked, event.user!!
                    )
                }
            }
            "dating_match_extended" -> {
                App.Consts.applicationHandler.post {
                    NotificationCenter.postNotificationName(
                        NotificationCenter.datingMatchExtended, event.match
                    )
                }
            }
            "chat_read" -> {
                DialogsHelper.readDialog(event.userId)
            }
            "dating_matched" -> {
                App.Consts.applicationHandler.post {
                    // A new match is not applied locally. Instead chat_list is requested again,
                    // and its result reaches DialogsHelper.processDialogs through onActionSuccess.
                    Socket.get().send("chat_list")
                }
            }
            "dating_match_unlocked" -> {
                // The dialog is unlocked synchronously, before datingUnlocked is posted.
                DialogsHelper.unlockDialog(event.userId)
                App.Consts.applicationHandler.post {
                    NotificationCenter.postNotificationName(
                        NotificationCenter.datingUnlocked,
                        event.userId
                    )
                }
            }
            "dating_match_friended" -> {
                DialogsHelper.friendDialog(event.userId)
                App.Consts.applicationHandler.post {
                    NotificationCenter.postNotificationName(
                        NotificationCenter.datingFriended,
                        event.userId, event.friendedReason
                    )
                }
            }
            "chat_removed" -> {
                DialogsHelper.removeDialog(event.userId)
            }
            "feedback_status_changed" -> {
                // banStatusChanged carries no payload, so observers read the new status back from
                // CrslAccountManager, which is saved first here.
                CrslAccountManager.save(CrslAccountManager.get().copy(banStatus = event.banStatus))
                App.Consts.applicationHandler.post {
                    NotificationCenter.postNotificationName(
                        NotificationCenter.banStatusChanged
                    )
                }
            }
            "user_online" -> {
                // Online state goes straight to DialogsHelper without any notification;
                // user_offline mirrors this with false.
                DialogsHelper.changeOnline(event.userId, true)
            }
            "user_offline" -> {
                DialogsHelper.changeOnline(event.userId, false)
            }
            "videochat_created" -> {
                // user and relay are asserted non-null, so an incoming call event lacking either
                // throws here on the calling thread before anything is posted.
                val userId = event.user!!.id.toString()
                val videochatUUID = event.videochatUUID
                val videochatType = event.videochatType
                val relay: Relay = event.relay!!
                // ICE servers (STUN plus TURN over UDP and TCP) for the call
                val servers_array = "[ " +
                        "{" +
                        "\"urls\":\"stun:" + relay.ip + ":" + relay.port +
                        "\"" +
                        "}," +
                        "{" +
                        "\"urls\":\"turn:" + relay.ip + ":" + relay.port + "?transport=udp\", \"username" +
                        "\":\"" + relay.login +
                        "\", \"credentialType\":\"password\", \"credential\":\"" + relay.password +
                        "\"" +
                        "}," +
                        "{" +
                        "\"urls\":\"turn:" + relay.ip + ":" + relay.port + "?transport=tcp\", \"username" +
                        "\":\"" + relay.login +
                        "\", \"credentialType\":\"password\", \"credential\":\"" + relay.password +
                        "\"" +
                        "}" +
                        " ]"
                // The server list travels as a JSON string extra, alongside the partner id
                // converted to a string, the call UUID and the call type.
                val bundle = createBundle(
                    "current_partner_id" to userId,
                    "videochat_uuid" to videochatUUID,
                    "servers_array" to servers_array,
                    "videochat_type" to videochatType
                )
                App.Consts.applicationHandler.post {
                    // If a call screen is already open, the incoming call is not shown and nothing
                    // else is done with it.
                    if (!DirectCallActivity.isOpened) {
                        logd(
                            this, message =
                            "============================ INCOMING CALL —> OPEN CALL ACTIVITY ============================"
                        )
                        logt("Config part: videochat_type:" + videochatType + ", videochatUUID: " + videochatUUID)
                        val intent: Intent =
                            DirectCallActivity.intent(App.Consts.applicationContext, event.user, bundle = bundle)
                        // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on the
                        // application context rather than on an Activity.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        App.Consts.applicationContext.startActivity(intent)
                    }
                }
            }
            "bad_photos_found" -> {
                val user = CrslAccountManager.get()
                // Linear search for the first photo whose id equals event.photoId. When none
                // matches, index stays -1, yet the account is still re-saved with an unchanged
                // list and badPhotosFound is still posted.
                var index = -1
                for (i in user.photos.indices) {
                    if (user.photos[i].id == event.photoId) {
                        index = i
                        break
                    }
                }
                val photos: MutableList<Photo> = user.photos.toMutableList()
                if (index >= 0) {
                    val setPhoto: Photo = photos[index]
                    // Only the matched entry is replaced, with a copy marked isNsfw; every other
                    // photo keeps its original object.
                    photos[index] = setPhoto.copy(isNsfw = true)
                }
                // The account is fetched again here, so only the photos list comes from the
                // earlier snapshot in user.
                CrslAccountManager.save(
                    CrslAccountManager.get().copy(
                        photos = photos
                    )
                )
                App.Consts.applicationHandler.post {
                    NotificationCenter.postNotificationName(
                        NotificationCenter.badPhotosFound
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Volatile so that a newly stored instance is visible to threads reading it.
         */
        @Volatile
        private var instance: SocketHelper? = null

        @Synchronized
        fun init(): SocketHelper {
            var local = instance
            return if (local == null) {
                synchronized(SocketHelper::class.java) {
                    local = instance
                    if (local == null) {
                        local = SocketHelper()
                        instance = local
                    }
                }
                local!!
            } else {
                local!!
            }
        }

        /**
         * Closes and forgets the current instance, so the next init constructs a new SocketHelper
         * that registers with Socket again; with no instance it only sets null again.
         */
        @Synchronized
        fun close() {
            val local = instance
            local?.close()
            instance = null
        }
    }
}
