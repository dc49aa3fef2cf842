/*
 * Declares the app's notification channels and registers them with the system on Android O and
 * later. checkAndCreateChannels first deletes a fixed list of older channel ids, then asks
 * hasChannels whether every Channel id already exists, and creates the full set only when at least
 * one is missing. Each Channel entry carries the system id, a string resource for the user-visible
 * name and the importance. The Gson names let payloads refer to a channel.
 */
package com.lanlarel.android.utils.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.StringRes
import com.google.gson.annotations.SerializedName
import com.lanlarel.android.R
import com.lanlarel.android.utils.getAppCtx

object NotificationChannelsManager {

    enum class Channel(val channelId: String, @StringRes val nameId: Int, val importance: Int) {
        @SerializedName("dating")
        DATING("channel_dating", R.string.channel_dating, NotificationManager.IMPORTANCE_HIGH),

        @SerializedName("messages")
        MESSAGES("channel_messages", R.string.channel_messages, NotificationManager.IMPORTANCE_HIGH),

        @SerializedName("calls")
        CALLS("channel_calls", R.string.channel_calls, NotificationManager.IMPORTANCE_HIGH),

        @SerializedName("service")
        SERVICE("channel_service", R.string.channel_service, NotificationManager.IMPORTANCE_HIGH);

        companion object {
            /**
             * Cached once, because values() returns a new copy of the array on every call.
             */
            val values = values()

            /**
             * Maps a short name to an entry; any other string throws IllegalArgumentException, so
             * callers must pass one of the listed names.
             */
            fun parseFromId(id: String) = when (id) {
                "dating" -> DATING
                "messages" -> MESSAGES
                "calls" -> CALLS
                "services" -> SERVICE
                else -> throw IllegalArgumentException("Unknown channel id: $id")
            }
        }
    }

    fun checkAndCreateChannels() {
        // The channel API exists only from API 26, so older devices leave with nothing to do.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        val notificationManager = getAppCtx().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Remove legacy channels
        removeLegacyIfNeed(notificationManager)

        // Check if this all channels are already created
        if (hasChannels(notificationManager)) {
            return
        }

        // Create all channels, since some may be missing
        Channel.values.map {
            NotificationChannel(it.channelId, getAppCtx().getString(it.nameId), it.importance)
        }.apply {
            notificationManager.createNotificationChannels(this)
        }
    }

    private fun hasChannels(notificationManager: NotificationManager): Boolean {
        Channel.values.forEach {
            // One missing id is enough to return false and trigger creation of the whole set.
            if (notificationManager.getNotificationChannel(it.channelId) == null) {
                return false
            }
        }
        return true
    }

    private fun removeLegacyIfNeed(notificationManager: NotificationManager) {
        listOf(
            "carousel_calls_channel",
            "carousel_chats_channel",
            "carousel_profile_channel",
            "carousel_social_channel",
            "carousel_service_channel",
            "carousel_periodically_channel"
        ).forEach {
            notificationManager.deleteNotificationChannel(it)
        }
    }
}
