package com.lanlarel.android.services

import android.app.Service
import android.content.Intent
import android.os.IBinder

import androidx.core.app.NotificationManagerCompat

import com.lanlarel.android.App
import com.lanlarel.android.data.User
import com.lanlarel.android.ui.activity.videochat.DirectCallActivity
import com.lanlarel.android.utils.logd

class AcceptCallService : Service() {

    override fun onBind(p0: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // With START_STICKY the system may restart the service with a null intent; there is no
        // user to show, so the service stops at once.
        if (intent == null) {
            stopSelf()
            return START_STICKY
        }

        // Notification 666 is the same id that DeclineCallService and OpenCallService cancel.
        NotificationManagerCompat.from(this).cancel(666)

        val dating = intent.getParcelableExtra<User>("user")
        App.Consts.applicationHandler.post {
            logd("============================ INCOMING CALL —> OPEN CALL ACTIVITY ============================")

            // The isOpened check stops a second call screen from stacking on one already shown.
            if (!DirectCallActivity.isOpened) {
                val callIntent = DirectCallActivity.intent(this, dating, null, true, true)
                // NEW_TASK is required to start an activity from a Service context.
                callIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(callIntent)
            }
        }

        return START_STICKY
    }

}
