/*
 * Turns an incoming push payload into a system notification, choosing a builder by the payload's
 * channel. Message notifications use the friend's id as their notification id, so each chat keeps
 * one notification that a new message replaces. Call notifications use the fixed id 666, so a
 * REJECT payload can cancel the notification an earlier call payload posted. Dating and service
 * notifications use the hash of the body. Each path builds a NotificationCompat for the channel's
 * id and posts it through NotificationManagerCompat.
 */
package com.lanlarel.android.utils.notifications

import android.app.Notification
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.app.PendingIntent.getActivity
import android.app.PendingIntent.getService
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationCompat.PRIORITY_HIGH
import androidx.core.app.NotificationManagerCompat
import com.lanlarel.android.R
import com.lanlarel.android.data.UserMessages
import com.lanlarel.android.data.notifications.FcmNotificationModel
import com.lanlarel.android.data.notifications.NotificationType.REJECT
import com.lanlarel.android.services.AcceptCallService
import com.lanlarel.android.services.DeclineCallService
import com.lanlarel.android.services.OpenCallService
import com.lanlarel.android.ui.activity.main.SplashActivity
import com.lanlarel.android.ui.activity.messages.ChatActivity
import com.lanlarel.android.utils.notifications.NotificationChannelsManager.Channel
import com.lanlarel.android.utils.notifications.NotificationChannelsManager.Channel.MESSAGES

object NotificationsManager {

    fun showNotification(context: Context, notificationModel: FcmNotificationModel) {
        val notificationManager = NotificationManagerCompat.from(context)

        when (notificationModel.channel) {
            Channel.MESSAGES -> showMessageNotification(context, notificationModel, notificationManager)

            Channel.CALLS -> showCallNotification(context, notificationModel, notificationManager)

            Channel.DATING,
            Channel.SERVICE -> showCommonNotification(context, notificationModel, notificationManager)

            else -> return // This case is not allowed
        }
    }

    /**
     * Shows the recent messages of one chat in expanded form, with the newest as ticker text, and
     * opens that chat when tapped.
     */
    private fun showMessageNotification(context: Context, notificationModel: FcmNotificationModel, notificationManager: NotificationManagerCompat) {
        // The friend's id as request code keeps one PendingIntent per chat; FLAG_UPDATE_CURRENT
        // refreshes it for that friend only.
        val pendingIntent = getActivity(context, notificationModel.friendId.toInt(), ChatActivity.intent(context, notificationModel.friendId),
            FLAG_UPDATE_CURRENT)
        // The list must not be empty, because last() below throws NoSuchElementException on an
        // empty list.
        val lastUserMessages = UserMessages.getLastUserMessages(notificationModel.friendId, notificationModel.body)

        val notification = NotificationCompat.Builder(context, MESSAGES.channelId).apply {
            setSmallIcon(R.drawable.notification_icon)
            priority = PRIORITY_HIGH
            setContentTitle(notificationModel.title)
            setContentText(notificationModel.body)
            // Messages are joined with newlines, so three messages show as three lines in the
            // expanded view.
            setStyle(NotificationCompat.BigTextStyle().bigText(lastUserMessages.joinToString("\n")))
            setShowWhen(true)
            setAutoCancel(true)
            setDefaults(Notification.DEFAULT_ALL)
            color = -0xdfa50f
            setNumber(notificationModel.badge)
            setTicker(lastUserMessages.last())
            setGroup("com.android.lanlarel.CHAT_MESSAGES")
            setGroupSummary(true)
            setCategory(Notification.CATEGORY_MESSAGE)
            setContentIntent(pendingIntent)
        }.build()

        // The same friend id serves as the request code above, so the notification and its
        // PendingIntent are replaced together.
        notificationManager.notify(notificationModel.friendId.toInt(), notification)
    }

    private fun showCallNotification(context: Context, notificationModel: FcmNotificationModel, notificationManager: NotificationManagerCompat) {
        // 666 is the id the call notification is posted under below, so this removes the ringing
        // call.
        if (notificationModel.type == REJECT) {
            notificationManager.cancel(666)
            return
        }

        // Call payloads that are not REJECT must carry a user, because a null user throws here.
        // FLAG_UPDATE_CURRENT puts this caller into a PendingIntent an earlier call left behind.
        val user = notificationModel.user!!
        // All three PendingIntents use request code 0, but they target different service classes,
        // so the system keeps them apart.
        val pendingIntent = getService(context, 0, OpenCallService.intent(context, user),
            PendingIntent.FLAG_ONE_SHOT or FLAG_UPDATE_CURRENT)

        val notification = NotificationCompat.Builder(context, notificationModel.channel.channelId).apply {
            setSmallIcon(R.drawable.notification_icon)
            priority = PRIORITY_HIGH
            setContentTitle(context.getString(R.string.send_call))
            setContentText(notificationModel.body)
            setStyle(NotificationCompat.BigTextStyle().bigText(notificationModel.body))
            setShowWhen(true)
            setAutoCancel(true)
            // Sound is left out of the defaults so that the ringtone set below plays instead of
            // the default notification sound.
            setDefaults(Notification.DEFAULT_LIGHTS or Notification.DEFAULT_VIBRATE)
            color = -0xff1b29
            setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
            setContentIntent(pendingIntent)
            // Accept opens the call screen already accepted; decline resets the call over the socket.
            addAction(R.drawable.ic_accept, context.getString(R.string.call_accept), getService(context, 0,
                Intent(context, AcceptCallService::class.java).putExtra("user", user), PendingIntent.FLAG_ONE_SHOT or FLAG_UPDATE_CURRENT))
            addAction(R.drawable.ic_decline, context.getString(R.string.call_decline), getService(context, 0,
                Intent(context, DeclineCallService::class.java), PendingIntent.FLAG_ONE_SHOT))
        }.build()

        // A fixed id means at most one call notification at a time; a new call replaces the one
        // before it.
        notificationManager.notify(666, notification)
    }

    private fun showCommonNotification(context: Context, notificationModel: FcmNotificationModel, notificationManager: NotificationManagerCompat) {
        // A blank or whitespace-only title falls back to the app name.
        val title = if (notificationModel.title.isBlank()) {
            context.getString(R.string.app_name)
        } else {
            notificationModel.title
        }

        // The notification's id as request code gives each notification its own one-shot PendingIntent.
        val intent = Intent(context, SplashActivity::class.java)
        // The request code is the same body hash used as the notification id below; FLAG_ONE_SHOT
        // lets a tap fire it only once.
        val pendingIntent = getActivity(context, notificationModel.body.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT)

        val notification = NotificationCompat.Builder(context, notificationModel.channel.channelId).apply {
            setSmallIcon(R.drawable.notification_icon)
            priority = PRIORITY_HIGH
            setContentTitle(title)
            setContentText(notificationModel.body)
            setStyle(NotificationCompat.BigTextStyle().bigText(notificationModel.body))
            setShowWhen(true)
            setAutoCancel(true)
            setDefaults(Notification.DEFAULT_ALL)
            color = -0xdfa50f
            setContentIntent(pendingIntent)
        }.build()

        // Two payloads with identical bodies hash to the same id, so the second replaces the first
        // instead of stacking.
        notificationManager.notify(notificationModel.body.hashCode(), notification)
    }
}
