/*
 * Keeps one process-wide WebSocket connection to the server, built with OkHttp from the URL in
 * preferences and reached through Socket.get(). Outgoing requests go into a shared deque and are
 * written to the wire at once only while the state is OPEN; otherwise they wait there, and
 * sendStartRequests queues the requests that begin a session. Replies are parsed by check, which
 * turns each action's outcome into NotificationCenter posts, saved account or preference data, or
 * a VoIP account setting, and returns a success or failure result. Every state change goes through
 * changeState, which tells the registered state listeners, while reconnect cancels the socket and
 * schedules a new attempt on the main looper after an exponentially growing delay. The socket,
 * queue, listeners and state live in the companion object, so every Socket instance shares them.
 */
package com.lanlarel.android.api.network

import android.os.Handler
import android.os.Looper

import androidx.collection.SimpleArrayMap

import com.google.gson.reflect.TypeToken
import com.lanlarel.android.App
import com.lanlarel.android.api.requests.BaseBody
import com.lanlarel.android.api.requests.CrslRequest
import com.lanlarel.android.api.requests.MyDeviceBody
import com.lanlarel.android.api.requests.ReconnectBody
import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.api.responses.ConfirmResponse
import com.lanlarel.android.api.responses.CrslResult
import com.lanlarel.android.api.responses.MyProfileResponse
import com.lanlarel.android.api.responses.MyPromotionResponse
import com.lanlarel.android.api.responses.ReconnectResponse
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.interfaces.ActionListener
import com.lanlarel.android.interfaces.EventListener
import com.lanlarel.android.interfaces.SocketStateListener
import com.lanlarel.android.utils.DeviceHelper
import com.lanlarel.android.utils.GsonHelper
import com.lanlarel.android.utils.MasksManager
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.voip.Voip

import java.util.ArrayDeque
import java.util.concurrent.TimeUnit

import kotlin.math.pow
import kotlin.math.roundToLong

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.internal.ws.RealWebSocket

import ru.pelraro.voip2.Types

class Socket private constructor(private val okhttpRequest: Request,
                                 private val okhttpClient: OkHttpClient) {

    /**
     * These are the same four actions that sendStartRequests checks, but that method uses its own
     * string literals and never reads this array, so a change here needs a matching change there.
     */
    internal val startRequests = arrayOf(
        "reconnect",
        "my_device",
        "my_promotion",
        "mask_list"
    )

    /** Optional callbacks of the listener; the closing one tells the call screens (socketClose). */
    internal var listenerOnOpen: OnOpenListener? = null
    internal var listenerOnMessage: OnMessageListener? = null
    internal var listenerOnClosing: OnClosingListener? = OnClosingListener { OnClosingSocketCloseRunnable().run() }
    internal var listenerOnClosed: OnClosedListener? = null

    /** Record of the requests already answered, looked up before the queue is replayed. */
    internal val core = Core()

    /**
     * A thread-safe set of request uids; every read and write locks the set itself, so the socket
     * thread and the main thread can both use it.
     */
    class Core {
        val db = this
        private val answered = HashSet<String>()
        fun queueDao() = this
        fun isRequestSuccess(uid: String) = synchronized(answered) { uid in answered }
        // Returns the result of HashSet.add: true the first time a uid is recorded, false when it
        // was already there.
        fun setRequestSuccess(uid: String) = synchronized(answered) { answered.add(uid) }
    }

    fun interface OnOpenListener { fun onOpen() }
    fun interface OnMessageListener { fun onMessage(action: String, text: String) }
    fun interface OnClosingListener { fun onClosing() }
    fun interface OnClosedListener { fun onClosed() }
    fun interface OnFailureListener { fun onFailure() }

    interface AuthPhoneOnActionListener {
        fun onSuccessAuthPhone()
        fun onErrorAuthPhone(error: String)
    }

    interface ConfirmOnActionListener {
        fun onSuccessConfirm(response: ConfirmResponse)
        fun onErrorConfirm(error: String)
    }

    interface AuthSocialOnActionListener {
        fun onSuccessAuthSocial(response: ConfirmResponse)
    }

    interface MyProfileOnActionListener {
        fun onSuccessMyProfile(response: MyProfileResponse)
        fun onErrorMyProfile(error: String)
    }

    abstract class OnStateChangeListener {
        abstract fun onChange(state: State)
    }

    /**
     * The caller must pick T to match the action, because the success branch casts the response to
     * the concrete type that action expects and a mismatch throws ClassCastException. T is reified
     * so that TypeToken captures the real class instead of an erased type, which Gson needs to
     * build the right subclass.
     */
    private inline fun <reified T : BaseResponse> check(action: String, json: String): CrslResult<T> {
        val instance = GsonHelper.instance
        val type = object : TypeToken<T>() {}.type
        val response: T = instance.fromJson(json, type)
        // Only the actions named below have side effects; any other action that succeeds just
        // returns Success.
        if (!response.isError()) {
            when (action) {
                "auth_phone" -> {
                    // Notifications are posted through the application handler, so observers get
                    // them on that handler's thread rather than on the socket thread that called
                    // check.
                    App.Consts.applicationHandler.post {
                        NotificationCenter.postNotificationName(
                            NotificationCenter.authPhoneResponseState, true)
                    }
                }
                "confirm" -> {
                    App.Consts.applicationHandler.post {
                        NotificationCenter.postNotificationName(
                            NotificationCenter.smsCodeConfirmationResponseState, true, response as ConfirmResponse)
                    }
                }
                "auth_social" -> {
                    val confirmResponse = response as ConfirmResponse
                    // The account is saved on the calling thread before the post is queued, so
                    // observers of authSocialResponseState can already read the saved account.
                    CrslAccountManager.save(confirmResponse)
                    App.Consts.applicationHandler.post {
                        NotificationCenter.postNotificationName(
                            NotificationCenter.authSocialResponseState, confirmResponse.user)
                    }
                }
                "my_profile" -> {
                    App.Consts.applicationHandler.post {
                        NotificationCenter.postNotificationName(
                            NotificationCenter.myProfileResponse, true, (response as MyProfileResponse).user)
                    }
                }
                "reconnect" -> {
                    val reconnectResponse = response as ReconnectResponse
                    // The user id from the reconnect reply becomes the native VoIP account, so
                    // VoIP is tied to whoever the server says is logged in.
                    val userId = reconnectResponse.user.id.toString()
                    Voip.getInstance().SetAccount(userId, Types.AccountType.AccountType_Native)
                }
                "my_promotion" -> {
                    Prefs.Global.promotionResponse = response as MyPromotionResponse
                }
            }
            return CrslResult.Success(response)
        } else {
            // On error only auth_phone, confirm and my_profile notify their screens; the other
            // actions return Failure without telling anyone.
            when (action) {
                "auth_phone" -> {
                    App.Consts.applicationHandler.post {
                        NotificationCenter.postNotificationName(
                            NotificationCenter.authPhoneResponseState, false, response.error)
                    }
                }
                "confirm" -> {
                    App.Consts.applicationHandler.post {
                        NotificationCenter.postNotificationName(
                            NotificationCenter.smsCodeConfirmationResponseState, false, response.error)
                    }
                }
                "my_profile" -> {
                    App.Consts.applicationHandler.post {
                        NotificationCenter.postNotificationName(
                            NotificationCenter.myProfileResponse, false, response.error)
                    }
                }
            }
        }
        // Reached only from the error branch; the server's error text becomes the exception
        // message.
        return CrslResult.Failure(Exception(response.error))
    }

    /**
     * Opens a new socket when none exists or the last one is CLOSED. If a socket exists in any
     * other state, including CONNECT_ERROR, it returns without opening another, so repeated calls
     * never start a second connection.
     */
    fun connect(): Socket {
        if (realWebSocket == null) {
            changeState(State.OPENING)
            // The listener is handed this instance, while the socket itself is stored in the
            // shared companion field.
            realWebSocket = okhttpClient.newWebSocket(okhttpRequest, SocketWebSocketListener(this)) as RealWebSocket
        } else if (state != State.CLOSED) {
            return this
        } else {
            changeState(State.OPENING)
            realWebSocket = okhttpClient.newWebSocket(okhttpRequest, SocketWebSocketListener(this)) as RealWebSocket
        }
        return this
    }

    /**
     * Returns true once the request is queued, whether or not it went out on the wire. It returns
     * false for a request the queue already contains, as judged by CrslRequest equality, and when
     * an exception is caught.
     */
    fun <T : BaseBody> send(request: CrslRequest<T>): Boolean {
        var isSent = false
        try {
            if (!requestQueue.contains(request as CrslRequest<BaseBody>)) {
                requestQueue.add(request)
                // While the socket is not OPEN the request only waits in the queue, so it has to
                // be sent again once the connection opens.
                if (state == State.OPEN) {
                    realWebSocket?.send(GsonHelper.toJson(request))
                }
                isSent = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isSent
    }

    /**
     * With no body given, the request carries only the current account token.
     */
    fun send(
        action: String,
        body: BaseBody = BaseBody(CrslAccountManager.token())): Boolean {
        var isSent = false
        try {
            val request = CrslRequest(action, body)
            if (!requestQueue.contains(request)) {
                requestQueue.add(request as CrslRequest<BaseBody>)
                if (state == State.OPEN) {
                    realWebSocket?.send(GsonHelper.toJson(request))
                }
                isSent = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isSent
    }

    /**
     * Each start request is queued only if no request with the same action is already waiting.
     * With mask_list the masks must also still be empty, so a second call while a reconnect is
     * pending adds no duplicates.
     */
    fun sendStartRequests() {
        val queuedReconnect = requestQueue.find { it.action == "reconnect" }
        if (queuedReconnect == null) {
            sendReconnect()
        }

        val queuedMyDevice = requestQueue.find { it.action == "my_device" }
        if (queuedMyDevice == null) {
            sendFcmToken()
        }
        val queuedMyPromotion = requestQueue.find { it.action == "my_promotion" }
        if (queuedMyPromotion == null) {
            send("my_promotion")
        }
        val queuedMaskList = requestQueue.find { it.action == "mask_list" }
        if (queuedMaskList == null) {
            if (MasksManager.masks.isEmpty()) getMasksList()
        }
    }

    private fun sendReconnect() {
        send("reconnect",
            ReconnectBody(
                CrslAccountManager.token(),
                DeviceHelper.deviceName
            )
        )
    }

    private fun sendFcmToken() {
        send(
            "my_device",
            MyDeviceBody(
                CrslAccountManager.token(),
                Prefs.Global.firebaseToken
            )
        )
    }

    private fun getMasksList() {
        send("mask_list")
    }

    /**
     * Listeners are keyed by the runtime class of listenerClass, so registering a second object of
     * the same class replaces the first object's pair.
     */
    fun <T: Any> addListeners(listenerClass: T, actionListener: ActionListener, eventListener: EventListener) {
        val classKey = listenerClass.javaClass
        synchronized(actionListeners) { actionListeners.put(classKey, actionListener) }
        synchronized(eventListeners) { eventListeners.put(classKey, eventListener) }
    }

    fun <T : Any> removeListeners(listenerClass: T) {
        val classKey = listenerClass.javaClass
        synchronized(actionListeners) { actionListeners.remove(classKey) }
        synchronized(eventListeners) { eventListeners.remove(classKey) }
    }

    private fun clearListeners() {
        synchronized(actionListeners) { actionListeners.clear() }
        synchronized(eventListeners) { eventListeners.clear() }
    }

    /**
     * A full shutdown: the pending requests and all action and event listeners are dropped, and
     * the socket is cancelled rather than closed gracefully.
     */
    fun close() {
        requestQueue.clear()
        clearListeners()
        terminate()
    }

    /**
     * Starts a graceful close handshake only; the queue, the listeners and the socket reference
     * are all kept.
     */
    fun close(code: Int, reason: String) {
        realWebSocket?.close(code, reason)
    }

    /**
     * skipOnFailure is written before the cancel on every call, so a plain terminate resets any
     * earlier true value to false.
     */
    private fun terminate(skipFailure: Boolean = false) {
        skipOnFailure = skipFailure
        realWebSocket?.cancel()
        realWebSocket = null
    }

    internal fun changeState(state: State) {
        Companion.state = state
    }

    /**
     * Without force this does nothing unless the state is CONNECT_ERROR. It does not increase
     * reconnectionAttempts, so the delay grows only if that counter is raised elsewhere.
     */
    fun reconnect(force: Boolean = false) {
        if (!force && state != State.CONNECT_ERROR) return
        changeState(State.RECONNECT_ATTEMPT)

        realWebSocket?.cancel()
        realWebSocket = null

        // The exponent is the attempt count capped at 7, or 0 when forced. Tracing the formula:
        // n=0 gives 0 s, n=1 gives 0.5 rounded to 1 s, n=2 gives 1.5 to 2 s, n=3 gives 3.5 to 4 s,
        // and n=7 gives 63.5 to 64 s, the longest delay.
        val collision = if (force) 0
        else if (reconnectionAttempts > MAX_COLLISION) MAX_COLLISION
        else reconnectionAttempts

        // Exponential backoff: (2^n - 1) / 2 seconds, n capped at MAX_COLLISION
        val collisionWindowInSeconds = ((2.0.pow(collision.toDouble()) - 1.0) / 2.0).roundToLong()
        val collisionWindowInMills = collisionWindowInSeconds * 1000L

        // Any reconnect still waiting is dropped first, so only the latest call's attempt stays
        // scheduled.
        delayedReconnection.removeCallbacksAndMessages(null)
        delayedReconnection.postDelayed(SocketReconnectRunnable(this), collisionWindowInMills)
    }

    enum class State {
        CLOSED,
        CLOSING,
        CONNECT_ERROR,
        RECONNECT_ATTEMPT,
        RECONNECTING,
        OPENING,
        OPEN
    }

    /**
     * The constructor is private, so a Builder can only come from with(url), which checks the
     * scheme first.
     */
    class Builder private constructor(private val request: Request.Builder) {

        private val httpClientBuilder: OkHttpClient.Builder = Network.createBuilder()

        fun setPingInterval(interval: Long, unit: TimeUnit): Builder {
            httpClientBuilder.pingInterval(interval, unit)
            return this
        }

        fun build() = Socket(request.build(), httpClientBuilder.build())

        companion object {
            fun with(url: String): Builder {
                if (!url.startsWith("ws:", true) && !url.startsWith("wss:", true))
                    throw IllegalArgumentException("web socket url must start with ws or wss, passed url is $url")
                val request = Request.Builder().url(url)
                return Builder(request)
            }
        }
    }

    companion object {
        private const val MAX_COLLISION = 7
        /**
         * Delayed reconnects run on the main thread whatever thread called reconnect.
         */
        private val delayedReconnection = Handler(Looper.getMainLooper())
        internal var reconnectionAttempts = 0

        /**
         * This is shared by all instances, so a new instance built after closeAndFlush sees
         * whatever socket is still stored here.
         */
        private var realWebSocket: RealWebSocket? = null

        /**
         * Reads and writes lock the map itself; snapshot takes the same lock when it copies the
         * values.
         */
        internal val actionListeners = SimpleArrayMap<Class<*>, ActionListener>()

        internal val eventListeners = SimpleArrayMap<Class<*>, EventListener>()

        private val stateListeners = SimpleArrayMap<Class<*>, SocketStateListener>()

        // The socket's reader thread takes replies off it while the main thread sends and looks
        // through it: a concurrent deque, so neither throws ConcurrentModificationException.
        internal val requestQueue = java.util.concurrent.ConcurrentLinkedDeque<CrslRequest<BaseBody>>()

        /**
         * This is set only by terminate, just before it cancels the socket.
         */
        internal var skipOnFailure = false

        internal var listenerOnFailure: OnFailureListener? = OnFailureListener { OnFailureSocketCloseRunnable().run() }

        // The login screens wait for these NotificationCenter posts.
        var authPhoneOnActionListener: AuthPhoneOnActionListener? = object : AuthPhoneOnActionListener {
            override fun onSuccessAuthPhone() = AuthPhoneSuccessA().run()
            override fun onErrorAuthPhone(error: String) =
                NotificationCenter.postNotificationName(NotificationCenter.authPhoneResponseState, false, error)
        }

        var confirmOnActionListener: ConfirmOnActionListener? = object : ConfirmOnActionListener {
            override fun onSuccessConfirm(response: ConfirmResponse) = SmsConfirmSuccessA(response).run()
            override fun onErrorConfirm(error: String) =
                NotificationCenter.postNotificationName(NotificationCenter.smsCodeConfirmationResponseState, false, error)
        }

        var authSocialOnActionListener: AuthSocialOnActionListener? = object : AuthSocialOnActionListener {
            override fun onSuccessAuthSocial(response: ConfirmResponse) = AuthSocialUserPostA(response).run()
        }

        var myProfileOnActionListener: MyProfileOnActionListener? = object : MyProfileOnActionListener {
            override fun onSuccessMyProfile(response: MyProfileResponse) = MyProfileSuccessA(response).run()
            override fun onErrorMyProfile(error: String) =
                NotificationCenter.postNotificationName(NotificationCenter.myProfileResponse, false, error)
        }

        fun <C : SocketStateListener> addStateListener(listenerKey: C, stateListener: SocketStateListener) {
            synchronized(stateListeners) { stateListeners.put(listenerKey.javaClass, stateListener) }
        }

        fun <C : SocketStateListener> removeStateListener(listenerKey: C) {
            synchronized(stateListeners) { stateListeners.remove(listenerKey.javaClass) }
        }

        /**
         * The setter notifies on whatever thread assigns the state, which may be the socket's
         * thread, so listeners must not assume the main thread.
         */
        var state: State = State.CLOSED
            set(value) {
                field = value
                // It iterates over a copy taken under the lock, so a listener may add or remove
                // state listeners during the callback without changing the map while it is being
                // walked.
                for (listener in stateListeners.snapshot()) {
                    listener.onSocketStateChanged(value)
                }
            }


        /**
         * Volatile makes the unlocked first read in get() see an instance fully published by
         * another thread.
         */
        @Volatile
        private var instance: Socket? = null

        /**
         * This is double-checked locking, so only one thread builds and connects the instance,
         * with a 3-second ping interval. If the stored server URL is not ws or wss, the
         * IllegalArgumentException escapes and instance stays null, so the next call tries again.
         */
        fun get(): Socket =
            instance ?: synchronized(this) {
                instance ?: run {
                    val serverUrl = Prefs.Global.server
                    Builder.with(serverUrl)
                        .setPingInterval(3, TimeUnit.SECONDS)
                        .build()
                        .connect()
                        .also { instance = it }
                }
            }

        /**
         * After this, the next get() builds and connects a fresh instance from the current server
         * preference.
         */
        fun closeAndFlush() {
            instance?.close()
            instance = null
        }
    }

}

/** The listeners as they are now, taken under the map's lock, to be called outside it. */
internal fun <L> SimpleArrayMap<Class<*>, L>.snapshot(): List<L> =
    synchronized(this) { (0 until size()).map { valueAt(it) } }
