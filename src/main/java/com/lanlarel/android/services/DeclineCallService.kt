package com.lanlarel.android.services

import android.app.Service
import android.content.Intent
import android.os.IBinder

import androidx.core.app.NotificationManagerCompat

import com.lanlarel.android.api.events.CrslEvent
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.api.requests.BaseBody
import com.lanlarel.android.api.requests.CrslRequest
import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.interfaces.ActionListener
import com.lanlarel.android.interfaces.EventListener

/**
 * Обработчик на отклонение звонка
 */

class DeclineCallService : Service(), ActionListener, EventListener {

    override fun onCreate() {
        super.onCreate()
        // Listeners are added in onCreate, so a repeated start of a running instance does not add
        // them again.
        Socket.get().addListeners(this, this, this)
        NotificationManagerCompat.from(this).cancel(666)
    }

    override fun onEvent(event: CrslEvent) {
        // Both call events answer with the same videochat_reset request, carrying the current
        // account token.
        when {
            event.name == "videochat_created" -> {
                Socket.get().send(CrslRequest("videochat_reset", BaseBody(CrslAccountManager.token())))
            }
            event.name == "videochat_dating" -> {
                Socket.get().send(CrslRequest("videochat_reset", BaseBody(CrslAccountManager.token())))
            }
        }

        // Any event, matched or not, stops the service and closes the socket, so only the first
        // event received is handled.
        stopSelf()
        Socket.closeAndFlush()
    }

    override fun onBind(p0: Intent?): IBinder? = null

    /**
     * Cleanup here and in onDestroy is the same, so closeAndFlush can run twice.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        Socket.get().removeListeners(this)
        Socket.closeAndFlush()
    }

    override fun onDestroy() {
        super.onDestroy()
        Socket.get().removeListeners(this)
        Socket.closeAndFlush()
    }

    /**
     * Request results are ignored; a failed reset is not retried.
     */
    override fun onActionSuccess(response: BaseResponse, identifier: String?) {}

    override fun onActionError(e: Throwable, identifier: String?) {}

}
