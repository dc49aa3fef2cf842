package com.lanlarel.android.services.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.lanlarel.android.App
import com.lanlarel.android.data.notifications.FcmNotificationModel
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.utils.notifications.NotificationsManager

class CarouselFMS : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        // Only the data payload is read; a message with no data is dropped.
        if (data.isEmpty())
            return
        try {
            val notification = FcmNotificationModel.fromRemoteMessage(data)
            // In the foreground the message is parsed but nothing is shown.
            if (!App.isAppInForeground) {
                NotificationsManager.showNotification(this, notification)
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    override fun onNewToken(refreshedToken: String?) {
        // The !! throws if a null token arrives.
        Prefs.Global.firebaseToken = refreshedToken!!
    }
}
