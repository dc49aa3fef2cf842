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
        // account token. The service then stops on the reset's reply, once the request has left
        // (closing the socket now would drop it unsent).
        when {
            event.name == "videochat_created" -> {
                Socket.get().send(CrslRequest("videochat_reset", BaseBody(CrslAccountManager.token())))
                return
            }
            event.name == "videochat_dating" -> {
                Socket.get().send(CrslRequest("videochat_reset", BaseBody(CrslAccountManager.token())))
                return
            }
        }

        // Any other event stops the service, so only the first event received is handled;
        // onDestroy closes the socket.
        stopSelf()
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
     * The reset's result, success or error, stops the service; a failed reset is not retried.
     */
    override fun onActionSuccess(response: BaseResponse?, identifier: String) { if (identifier == "videochat_reset") stopSelf() }

    override fun onActionError(e: Throwable, identifier: String) { if (identifier == "videochat_reset") stopSelf() }

}
