/*
 * Keeps app settings in separate named preference stores, one nested object per area, each with
 * its own prefs instance on appCtx and delegated properties over it. Structured values such as the
 * location, the promotion, the signed-in user and the chat tutorial set are stored as JSON strings
 * through GsonHelper, and a blank string means nothing is saved. Each read parses the JSON again,
 * so changes to a returned object stay in memory until it is assigned back. Prefs.clear resets the
 * global, account, tutorial and notification stores, while Videochat, Camera and Dating keep their
 * values.
 */
package com.lanlarel.android.utils

import androidx.collection.ArraySet
import com.google.gson.reflect.TypeToken
import com.lanlarel.android.BuildConfig
import com.lanlarel.android.api.responses.MyPromotionResponse
import com.lanlarel.android.data.ChatTutorialData
import com.lanlarel.android.data.User
import com.lanlarel.android.data.UserLocation
import com.lanlarel.android.data.UserMessages
import com.lanlarel.android.utils.exceptions.UserNotAuthenticatedException

object Prefs {
    fun clear() {
        Prefs.Global.clear()
        Prefs.Account.deleteAccount()
        Prefs.Tutorial.clear()
        Prefs.Notifications.clear()
    }

    object Global {
        private val sp = prefs(appCtx, "carousel_global_preferences")

        var genderFilterType
            by sp.int(0)
        private var promotion
            by sp.string()
        var modelsDataVersion
            by sp.int(0)
        var mediaUploadUrl
            by sp.string()
        var firebaseToken
            by sp.string()
        val servers: Array<String> = arrayOf(
            "wss://prerelease.example/socket/",
            "wss://api.example/socket/"
        )
        // Pre-release builds use the first server, all others the second
        var server
            by sp.string(
                if (BuildConfig.FLAVOR == "preRelease") servers[0] else servers[1]
            )
        var lang
            by sp.string()

        private var lastLocationString by sp.string()

        /**
         * A blank stored string makes the getter return a new default UserLocation at once,
         * through the non-local return inside ifBlank, without calling Gson.
         */
        var lastLocation: UserLocation
            get() = lastLocationString.ifBlank { return UserLocation() }
                .let { GsonHelper.instance.fromJson<UserLocation>(it, object : TypeToken<UserLocation>() {}.type) }
            set(value) {
                lastLocationString = GsonHelper.toJson(value)
            }

        var promotionResponse: MyPromotionResponse
            get() = promotion.ifBlank { return MyPromotionResponse() }
                .let { GsonHelper.instance.fromJson<MyPromotionResponse>(it, object : TypeToken<MyPromotionResponse>() {}.type) }
            set(value) {
                promotion = GsonHelper.toJson(value)
            }

        /**
         * Only these five values are reset; modelsDataVersion, server and lang keep what was
         * stored.
         */
        fun clear() {
            genderFilterType = 0
            promotion = ""
            mediaUploadUrl = ""
            firebaseToken = ""
            lastLocationString = ""
        }
    }

    object Account {
        private val sp = prefs(appCtx, "carousel_account_preferences")

        private var account by sp.string()

        var token by sp.string()

        fun save(value: User) {
            account = GsonHelper.toJson(value)
        }

        /**
         * Throws when no user has been saved or after deleteAccount, so callers that cannot handle
         * this should check isContains first.
         */
        fun get(): User {
            if (account.isBlank()) {
                throw UserNotAuthenticatedException()
            }

            return GsonHelper.instance.fromJson<User>(account, object : TypeToken<User>() {}.type)
        }

        fun isContains(): Boolean {
            return account.isNotBlank()
        }

        /**
         * The token is cleared together with the user, so isContains reports false afterwards.
         */
        fun deleteAccount() {
            account = ""
            token = ""
        }
    }

    object Videochat {
        private val sp = prefs(appCtx, "carousel_videochat_preferences")
        var videochatDuration by sp.long(15)
        var videochatProlongingDuration by sp.long(15)
    }

    object Camera {
        private val sp = prefs(appCtx, "carousel_camera_preferences")
        /**
         * A val with default true, so this object only reads the setting and never writes it.
         */
        val isFrontface by sp.boolean(true)
    }

    object Notifications {
        private val sp = prefs(appCtx, "carousel_notifications_preferences")
        var usersMessages by sp.string(GsonHelper.toJson(UserMessages()))

        /**
         * Writes the JSON of an empty UserMessages rather than a blank string, so later reads
         * still get parseable JSON, the same as the property's default.
         */
        fun clear() {
            usersMessages = GsonHelper.toJson(UserMessages())
        }
    }

    object Tutorial {
        private val sp = prefs(appCtx, "carousel_tutorial_preferences")
        var isSwipeDownFinish by sp.boolean()
        var isAutoSwipeFinish by sp.boolean()
        var isLeftFinish by sp.boolean()
        var isRightFinish by sp.boolean()
        var isSuperLikeFinish by sp.boolean()
        var isVideochatTutorialFinish by sp.boolean()
        private var _chatTutorialUsers by sp.string()

        var chatTutorialUsers: ArraySet<ChatTutorialData>
            get() = _chatTutorialUsers.ifBlank { return ArraySet() }
                .let {
                    GsonHelper.instance.fromJson<ArraySet<ChatTutorialData>>(
                        it,
                        object : TypeToken<ArraySet<ChatTutorialData>>() {}.type
                    )
                }
            set(value) {
                _chatTutorialUsers = GsonHelper.toJson(value)
            }

        /**
         * Works as read, modify, write: the getter returns a freshly parsed set, so the setter
         * call is needed to persist the removal. With entries for userIds 5 and 7, removing 5
         * stores JSON holding only 7. If nothing matches, the unchanged set is written back.
         */
        fun removeChatTutorialDataForUser(userId: Long) {
            val newSet = chatTutorialUsers
            newSet.removeAll { it.userId == userId }
            chatTutorialUsers = newSet
        }

        /**
         * Only the chat tutorial set is cleared; the tutorial finish flags keep their values.
         */
        fun clear() {
            _chatTutorialUsers = ""
        }
    }

    object Dating {
        private val sp = prefs(appCtx, "carousel_dating_preferences")
        var superLikeCost by sp.int(1)
    }
}
