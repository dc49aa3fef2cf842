/*
 * Bridges OkHttp WebSocket callbacks to the app's Socket. On open it resets the reconnect count,
 * marks the socket open and, when the user is logged in or a lone auth request is waiting, replays
 * the pending request queue. Incoming text is split into server events, which go to the event
 * listeners, and replies, which are paired with the oldest queued request and parsed into a typed
 * result for the action listeners. Close and failure callbacks update the socket state, and a
 * failure while the app is in the foreground starts a reconnect unless a one-shot skip flag is
 * set.
 */
package com.lanlarel.android.api.network

import android.util.Log

import com.google.gson.reflect.TypeToken

import com.lanlarel.android.App
import com.lanlarel.android.api.events.CrslEvent
import com.lanlarel.android.api.requests.BaseBody
import com.lanlarel.android.api.requests.CrslRequest
import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.api.responses.ChatHistoryResponse
import com.lanlarel.android.api.responses.ChatListResponse
import com.lanlarel.android.api.responses.ChatRemoveResponse
import com.lanlarel.android.api.responses.ChatWriteResponse
import com.lanlarel.android.api.responses.ConfirmResponse
import com.lanlarel.android.api.responses.CrslResult
import com.lanlarel.android.api.responses.DatingLikedListResponse
import com.lanlarel.android.api.responses.DatingListResponse
import com.lanlarel.android.api.responses.DatingMatchExtendResponse
import com.lanlarel.android.api.responses.DatingSettingResponse
import com.lanlarel.android.api.responses.FindStartResponse
import com.lanlarel.android.api.responses.MaskListResponse
import com.lanlarel.android.api.responses.MyAddCoinFromPaymentResponse
import com.lanlarel.android.api.responses.MyProfileResponse
import com.lanlarel.android.api.responses.MyPromotionResponse
import com.lanlarel.android.api.responses.MyShowSubscriptionPromoResponse
import com.lanlarel.android.api.responses.ReconnectResponse
import com.lanlarel.android.api.responses.UserProfileResponse
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.utils.GsonHelper
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.voip.Voip

import java.util.ArrayDeque

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.ByteString

import ru.pelraro.voip2.Types

/**
 * UI-facing listener calls are posted to applicationHandler, while event and action listeners are
 * called directly on the thread that delivers each callback.
 */
class SocketWebSocketListener(internal val socket: Socket) : WebSocketListener() {

    override fun onOpen(webSocket: WebSocket, response: Response) {
        // A successful open clears any count built up by earlier failed reconnect attempts.
        Socket.reconnectionAttempts = 0
        socket.changeState(Socket.State.OPEN)

        // Before login only a queue holding exactly one request of the three auth actions is
        // replayed. With "auth_phone" alone it is sent; with two requests queued nothing is sent
        // and the queue is left as it is. listenerOnOpen is also called only when this holds.
        if (CrslAccountManager.isLoggedIn || (Socket.requestQueue.size == 1 && Socket.requestQueue.first.action in arrayOf("auth_social", "auth_phone", "confirm"))) {
            App.Consts.applicationHandler.post { socket.listenerOnOpen?.onOpen() }

            // Working on a copy lets the shared queue be cleared before any request is sent again.
            val queue: ArrayDeque<CrslRequest<BaseBody>> = ArrayDeque(Socket.requestQueue)
            Socket.requestQueue.clear()

            // Start requests are sent only if the replayed queue does not already hold all of
            // them, which keeps them from being sent twice.
            // Posted, so they go out once the starting screen has registered the listeners that
            // store their replies.
            if (CrslAccountManager.isLoggedIn && !queue.map { it.action }.containsAll(socket.startRequests.toList()))
                App.Consts.applicationHandler.post { socket.sendStartRequests() }

            // Requests already marked successful in the database by onMessage are dropped, so a
            // reply that arrived before the reconnect is not requested twice.
            queue.removeAll { socket.core.db.queueDao().isRequestSuccess(it.uid ?: "") }

            // Requests go out in their queued order, which onMessage relies on to pair each reply
            // with its request.
            queue.forEach { socket.send(it) }
        }
    }

    /**
     * Binary frames are ignored.
     */
    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {}

    override fun onMessage(webSocket: WebSocket, text: String) {
        // This is a plain substring test, so any reply whose body contains the key is also handled
        // as an event and does not take a request off the queue.
        if ("\"event\":".toRegex().containsMatchIn(text)) {
            val event = GsonHelper.instance.fromJson<CrslEvent>(text, object : TypeToken<CrslEvent>() {}.type)
            for (listener in Socket.eventListeners.snapshot()) {
                listener.onEvent(event)
            }
        } else {
            // Anything that is not an event answers the oldest queued request
            val request = Socket.requestQueue.pollFirst() ?: return

            // If the queue was empty the reply has already been dropped. Otherwise the request is
            // now off the queue, whether its reply succeeds or fails.
            val action = request.action
            // The raw text reaches listenerOnMessage for every reply, before parsing and even for
            // actions the switch below does not list.
            App.Consts.applicationHandler.post {
                socket.listenerOnMessage?.onMessage(action, text)
            }
            var result: CrslResult<BaseResponse>? = null

            // An action not listed here leaves result null. Nothing is marked in the database and
            // no action listener is called.
            when (action) {
                "auth_social" -> result = check<ConfirmResponse>(text, action)
                "confirm" -> result = check<ConfirmResponse>(text, action)
                "reconnect" -> result = check<ReconnectResponse>(text, action)
                "auth_phone", "logout", "disconnect" -> result = check<BaseResponse>(text, action)
                "my_promotion" -> result = check<MyPromotionResponse>(text, action)
                "my_profile" -> result = check<MyProfileResponse>(text, action)
                "my_invite", "my_show_subscription_promo" -> result = check<MyShowSubscriptionPromoResponse>(text, action)
                "find_start" -> result = check<FindStartResponse>(text, action)
                "videochat_start", "videochat_report", "videochat_call", "videochat_reset", "videochat_voip",
                "videochat_prolonging", "chat_add", "my_activate_subscription", "find_stop" ->
                    result = check<BaseResponse>(text, action)
                "chat_write" -> result = check<ChatWriteResponse>(text, action)
                "chat_remove" -> result = check<ChatRemoveResponse>(text, action)
                "dating_list" -> result = check<DatingListResponse>(text, action)
                "dating_setting" -> result = check<DatingSettingResponse>(text, action)
                "dating_liked_list" -> result = check<DatingLikedListResponse>(text, action)
                "dating_match_extend" -> result = check<DatingMatchExtendResponse>(text, action)
                "my_add_coin_from_payment" -> result = check<MyAddCoinFromPaymentResponse>(text, action)
                "chat_list" -> result = check<ChatListResponse>(text, action)
                "chat_history" -> result = check<ChatHistoryResponse>(text, action)
                "user_profile" -> result = check<UserProfileResponse>(text, action)
                "mask_list" -> result = check<MaskListResponse>(text, action)
            }

            result?.let {
                when (it) {
                    is CrslResult.Success -> {
                        // This mark is what lets onOpen skip the request on a later replay.
                        // Failures are never recorded.
                        socket.core.db.queueDao().setRequestSuccess(request.uid)
                        for (listener in Socket.actionListeners.snapshot()) {
                            listener.onActionSuccess(it.data, action)
                        }
                    }
                    is CrslResult.Failure -> {
                        for (listener in Socket.actionListeners.snapshot()) {
                            listener.onActionError(it.exception, action)
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses the reply as T through a reified TypeToken, then runs per-action side effects before
     * wrapping it. So the account is saved, the promotion stored and the VoIP account set before
     * any action listener sees the success. The casts hold only because onMessage picks T to match
     * the action.
     */
    private inline fun <reified T : BaseResponse> check(text: String, action: String): CrslResult<BaseResponse> {
        val response = GsonHelper.instance.fromJson<T>(text, object : TypeToken<T>() {}.type)
        if (!response.isError()) {
            when (action) {
                "auth_social" -> {
                    val confirmResponse = response as ConfirmResponse
                    // The account is saved on this thread at once. Only the listener notification
                    // is posted.
                    CrslAccountManager.save(confirmResponse)
                    App.Consts.applicationHandler.post {
                        Socket.authSocialOnActionListener?.onSuccessAuthSocial(confirmResponse)
                    }
                }

                "auth_phone" ->
                    App.Consts.applicationHandler.post {
                        Socket.authPhoneOnActionListener?.onSuccessAuthPhone()
                    }

                "confirm" ->
                    App.Consts.applicationHandler.post {
                        Socket.confirmOnActionListener?.onSuccessConfirm(response as ConfirmResponse)
                    }

                "my_profile" ->
                    App.Consts.applicationHandler.post {
                        Socket.myProfileOnActionListener?.onSuccessMyProfile(response as MyProfileResponse)
                    }

                "my_promotion" ->
                    Prefs.Global.promotionResponse = response as MyPromotionResponse

                "reconnect" -> {
                    // The VoIP account is set to the reconnected user's id in text form.
                    val userId = (response as ReconnectResponse).user.id.toString()
                    Voip.instance.SetAccount(userId, Types.AccountType.AccountType_Native)
                }
            }
            return CrslResult.Success<BaseResponse>(response)
        }

        // Only these three actions get a dedicated error callback. Every failure still reaches the
        // action listeners through the Failure result.
        when (action) {
            "confirm" ->
                App.Consts.applicationHandler.post {
                    Socket.confirmOnActionListener?.onErrorConfirm(response.error)
                }

            "my_profile" ->
                App.Consts.applicationHandler.post {
                    Socket.myProfileOnActionListener?.onErrorMyProfile(response.error)
                }

            "auth_phone" ->
                App.Consts.applicationHandler.post {
                    Socket.authPhoneOnActionListener?.onErrorAuthPhone(response.error)
                }
        }
        // The server's error value becomes the exception message.
        return CrslResult.Failure(Exception(response.error))
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        socket.changeState(Socket.State.CLOSING)
        // Answers the server's close with the normal closure code 1000, echoing its reason.
        webSocket.close(1000, reason)
        App.Consts.applicationHandler.post {
            // The log line is posted, so it is written on the handler's thread after any earlier
            // posted work.
            Log.d(Socket::class.java.simpleName, "onClosing")
        }
        App.Consts.applicationHandler.post { socket.listenerOnClosing?.onClosing() }
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        socket.changeState(Socket.State.CLOSED)
        App.Consts.applicationHandler.post { socket.listenerOnClosed?.onClosed() }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        // The failure listener is notified even when the app is in the background.
        App.Consts.applicationHandler.post { Socket.listenerOnFailure?.onFailure() }
        // In the background the state is left unchanged and no reconnect is attempted.
        if (!App.isAppInForeground) return
        // skipOnFailure suppresses exactly one foreground failure. With it set, the first failure
        // only clears the flag, and the next one moves to CONNECT_ERROR and reconnects.
        if (!Socket.skipOnFailure) {
            socket.changeState(Socket.State.CONNECT_ERROR)
            socket.reconnect()
        } else {
            Socket.skipOnFailure = false
        }
    }
}
