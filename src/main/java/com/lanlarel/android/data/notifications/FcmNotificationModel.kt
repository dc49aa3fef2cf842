/*
 * Holds a push notification payload and builds it from the remote message's string data map. Each
 * scalar field falls back to a default when its key is absent or does not parse, while the user
 * entry is parsed from JSON with Gson.
 */
package com.lanlarel.android.data.notifications

import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.lanlarel.android.data.User
import com.lanlarel.android.utils.GsonHelper
import com.lanlarel.android.utils.notifications.NotificationChannelsManager

data class FcmNotificationModel(
    @SerializedName("channel")
    val channel: NotificationChannelsManager.Channel,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("body")
    val body: String = "",
    @SerializedName("badge")
    val badge: Int = 0,
    @SerializedName("friend_id")
    val friendId: Long = -1L,
    @SerializedName("type")
    val type: NotificationType? = null,
    @SerializedName("is_dating")
    val isDating: Boolean = false,
    @SerializedName("user")
    val user: User? = null
) {
    companion object {
        fun fromRemoteMessage(data: Map<String, String>): FcmNotificationModel {
            // Parsing is lenient: a badge of "abc" or no badge gives 0, a missing friend_id gives
            // -1, and is_dating is true only for "true" in any letter case.
            return FcmNotificationModel(
                channel = NotificationChannelsManager.Channel.parseFromId(data["channel"] ?: ""),
                title = data["title"] ?: "",
                body = data["body"] ?: "",
                badge = data["badge"]?.toIntOrNull() ?: 0,
                friendId = data["friend_id"]?.toLongOrNull() ?: -1L,
                type = data["type"]?.let {
                    // Only the exact string "call" maps to CALL; any other present value becomes
                    // REJECT, and a missing key leaves type null.
                    when (it) {
                        "call" -> NotificationType.CALL
                        else -> NotificationType.REJECT
                    }
                },
                isDating = data["is_dating"]?.toBoolean() ?: false,
                user = data["user"]?.let {
                    // The TypeToken passes the User type to Gson; a malformed JSON string makes
                    // Gson throw instead of returning null.
                    GsonHelper.instance.fromJson<User>(it, object : TypeToken<User>() {}.type)
                }
            )
        }
    }
}
