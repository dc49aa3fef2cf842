package com.lanlarel.android.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import androidx.core.app.NotificationManagerCompat

import com.lanlarel.android.data.User
import com.lanlarel.android.ui.activity.videochat.DirectCallActivity
import com.lanlarel.android.utils.createIntent
import com.lanlarel.android.utils.logd

class OpenCallService : Service() {

    companion object {

        /**
         * The "user" key must match the getParcelableExtra key in onStartCommand.
         */
        fun intent(context: Context, user: User) = context.createIntent(OpenCallService::class.java, "user" to user)
    }

    override fun onBind(p0: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // A START_STICKY restart delivers a null intent; with no user the service just stops.
        if (intent == null) {
            stopSelf()
            return START_STICKY
        }

        NotificationManagerCompat.from(this).cancel(666)

        val dating = intent.getParcelableExtra<User>("user")
        logd("============================ INCOMING CALL —> OPEN CALL ACTIVITY ============================")

        // Unlike AcceptCallService, this starts the activity directly rather than posting it, and
        // passes false as the fourth argument.
        if (!DirectCallActivity.isOpened) {
            val callIntent = DirectCallActivity.intent(this, dating, null, false, true)
            callIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(callIntent)
        }

        return START_STICKY
    }

}
