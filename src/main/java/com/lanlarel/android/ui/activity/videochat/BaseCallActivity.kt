/*
 * Runs a video chat session by connecting a native VoIP engine to the server socket. Socket events
 * fill the shared call state (partner id, videochat UUID, relay ICE server JSON and chat type),
 * start outgoing calls and pass signalling into the engine. The engine's outgoing signalling goes
 * back out through the socket, except ICE configuration requests, which are answered locally from
 * serversArray. Engine session events, socket-close notifications and request results become
 * string actions posted to App.applicationHandler and delivered to the subclass through onAction.
 * Engine and socket registration happen in onCreate, and socket-close delivery is active only
 * between onStart and onStop.
 */
package com.lanlarel.android.ui.activity.videochat

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.reflect.TypeToken
import com.lanlarel.android.App
import com.lanlarel.android.api.events.CrslEvent
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.api.requests.VideochatBody
import com.lanlarel.android.api.responses.BaseResponse
import com.lanlarel.android.api.responses.FindStartResponse
import com.lanlarel.android.data.VoipData
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.interfaces.ActionListener
import com.lanlarel.android.interfaces.EventListener
import com.lanlarel.android.utils.FileLog
import com.lanlarel.android.utils.GsonHelper
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.fromBase64
import com.lanlarel.android.utils.hideKeyboard
import com.lanlarel.android.utils.logd
import com.lanlarel.android.utils.loge
import com.lanlarel.android.utils.logt
import com.lanlarel.android.utils.toBase64
import com.lanlarel.android.voip.Voip
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext
import ru.pelraro.voip2.Types
import ru.pelraro.voip2.Voip2

/**
 * Subclasses build the screen and react to calls of onAction. The coroutine scope comes from
 * MainScope and is cancelled in onDestroy.
 */
abstract class BaseCallActivity : AppCompatActivity(), ActionListener,
    EventListener, NotificationCenter.NotificationCenterDelegate, CoroutineScope by MainScope() {

    companion object

    private var isFromNotification = false
    /**
     * Set from the intent bundle in onCreate or by a videochat_created or videochat_found event;
     * reading it before either has happened throws UninitializedPropertyAccessException.
     */
    internal lateinit var videochatType: String
    /**
     * An empty value means there is no current partner. Session events whose user id does not
     * match this value are declined.
     */
    private var currPartnerId: String = ""
    /**
     * Sent with every outgoing videochat_voip packet so the server can route it to the current
     * chat.
     */
    private var videochatUUID: String = ""
    /**
     * Holds JSON array text of ICE servers. An empty value is replaced by "[]" wherever an
     * ice_configuration message is built.
     */
    private var serversArray: String = ""
    /**
     * The engine hands its outgoing signalling to this object as bytes. Any exception while
     * forwarding, such as a packet that fails JSON parsing, is printed and the packet is dropped.
     */
    private val voipConnection = object : Voip2.VoipConnection {
        override fun SendVoipMsg(
            accountId: String?,
            voipOutgoingMsg: Types.VoipOutgoingMsg?,
            data: ByteArray,
            msgIdx: Int
        ) {
            logd("SendVoipMsg", "AccountId: $accountId, voipOutgoingMsg: $voipOutgoingMsg, data: ${String(data, Charsets.UTF_8)}, msg_idx: $msgIdx")
            try {
                val str = String(data, Charsets.UTF_8)
                transmitVideoChatSignallingPacketWithString(str)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }
    /**
     * Only session events, face detection results and mask model status do any work here; all
     * other engine callbacks are no-ops.
     */
    private val voipObserver = object : Voip2.Observer {
        override fun FrameSizeChanged(ratio: Float) {}
        override fun AudioDeviceSpeakerphoneChanged(enabled: Boolean) {}
        override fun RenderMouseTap(accountId: String?, mouseTap: Types.MouseTap?, viewArea: Types.ViewArea?) {}
        override fun SessionEvent(accountId: String?, userId: String?, extra: String?, sessionEvent: Types.SessionEvent?) {
            if ("prod" == "preRelease")
                FileLog.d("SessionEvent", "AccountId: $accountId, userId: $userId, name: $sessionEvent")
            // Events from any user other than the current partner make the engine decline that
            // user and are otherwise ignored. While no partner is set, every event with a
            // non-empty user id is declined this way.
            if (userId != currPartnerId) {
                Voip.getInstance().CallDecline(userId, false)
                return
            }
            when (sessionEvent) {
                Types.SessionEvent.SE_OUTGOING_STARTED_AUDIO,
                Types.SessionEvent.SE_OUTGOING_STARTED_VIDEO -> {

                }
                Types.SessionEvent.SE_INCOMING_INVITE_AUDIO,
                Types.SessionEvent.SE_INCOMING_INVITE_VIDEO -> {
                    onActionInternal("session_event_incoming_invite")
                }
                Types.SessionEvent.SE_OUTGOING_ACCEPTED_AUDIO,
                Types.SessionEvent.SE_OUTGOING_ACCEPTED_VIDEO -> {

                }
                Types.SessionEvent.SE_INCOMING_ACCEPTED_AUDIO,
                Types.SessionEvent.SE_INCOMING_ACCEPTED_VIDEO -> {

                }
                Types.SessionEvent.SE_CONNECTED -> {
                    onActionInternal("session_event_call_connected")
                }
                // A disconnect does not tear the call down locally; it only asks the server to
                // reset. Local state is cleared later, when the videochat_reset socket event comes
                // back.
                Types.SessionEvent.SE_DISCONNECTED -> {
                    if (userId == currPartnerId) {
                        logt("reset videochat: user_id: $userId | currPartnerId: $currPartnerId")
                        resetVideochat()
                    }
                }
                Types.SessionEvent.SE_CONNECTED_EXT_AUDIO_NONE,
                Types.SessionEvent.SE_CONNECTED_EXT_AUDIO_UDP,
                Types.SessionEvent.SE_CONNECTED_EXT_AUDIO_TCP,
                Types.SessionEvent.SE_CONNECTED_EXT_AUDIO_RELAY,
                Types.SessionEvent.SE_CONNECTED_EXT_VIDEO_NONE,
                Types.SessionEvent.SE_CONNECTED_EXT_VIDEO_UDP,
                Types.SessionEvent.SE_CONNECTED_EXT_VIDEO_TCP,
                Types.SessionEvent.SE_CONNECTED_EXT_VIDEO_RELAY,
                Types.SessionEvent.SE_CIPHER_ENABLED,
                Types.SessionEvent.SE_CIPHER_NOT_SUPPORTED_BY_PEER,
                Types.SessionEvent.SE_CIPHER_FAILED,
                Types.SessionEvent.SE_REMOTE_MIC_ON,
                Types.SessionEvent.SE_REMOTE_MIC_OFF,
                Types.SessionEvent.SE_REMOTE_CAM_ON,
                Types.SessionEvent.SE_REMOTE_CAM_OFF,
                Types.SessionEvent.SE_QUALITY_BAD,
                Types.SessionEvent.SE_QUALITY_AUDIO_OK,
                Types.SessionEvent.SE_QUALITY_AUDIO_VIDEO_OK,
                Types.SessionEvent.SE_INCOMING_CONF_PEERS_UPDATED,
                Types.SessionEvent.SE_NO_CONF_SUPPORTED,
                Types.SessionEvent.SE_OUTGOING_VIDEO_DISABLED_LOW_BANDWIDTH -> {

                }
                // Every close reason, whether local, remote, timeout or error, is handled the same
                // way: the server is asked to reset the videochat.
                Types.SessionEvent.SE_CLOSED_BY_REMOTE_DECLINE,
                Types.SessionEvent.SE_CLOSED_BY_REMOTE_HANDLED_BY_ANOTHER_INSTANCE,
                Types.SessionEvent.SE_CLOSED_BY_REMOTE_BUSY,
                Types.SessionEvent.SE_CLOSED_BY_REMOTE_ERROR,
                Types.SessionEvent.SE_CLOSED_BY_TIMEOUT_NO_ACCEPT_FROM_REMOTE,
                Types.SessionEvent.SE_CLOSED_BY_TIMEOUT_NO_ACCEPT_FROM_LOCAL,
                Types.SessionEvent.SE_CLOSED_BY_TIMEOUT_INACTIVE,
                Types.SessionEvent.SE_CLOSED_BY_TIMEOUT_CONNECT_INIT,
                Types.SessionEvent.SE_CLOSED_BY_TIMEOUT_CONNECTION,
                Types.SessionEvent.SE_CLOSED_BY_TIMEOUT_RECONNECT,
                Types.SessionEvent.SE_CLOSED_BY_ERROR_CREATE,
                Types.SessionEvent.SE_CLOSED_BY_ERROR_START,
                Types.SessionEvent.SE_CLOSED_BY_ERROR_INTERNAL,
                Types.SessionEvent.SE_CLOSED_BY_LOCAL_BUSY,
                Types.SessionEvent.SE_CLOSED_BY_LOCAL_HANGUP -> {
                    // The log line is posted, so it can run after resetVideochat has already sent
                    // its request.
                    App.applicationHandler.post {
                        logt("user_id: $userId, currPartnerId: $currPartnerId")
                    }
                    if (userId != currPartnerId) return
                    logt("reset videochat 1: user_id: $userId | currPartnerId: $currPartnerId")
                    resetVideochat()
                }
                else -> {}
            }
        }
        override fun StillImageReady(data: ByteArray?, width: Int, height: Int) {}
        override fun MaskModelInitStatusChanged(success: Boolean, errorMsg: String?) {
            logd("LibVoip", "MaskModelInitStatusChanged: success - $success, errorMsg - $errorMsg")
        }

        override fun FaceDetectorResultChanged(detectedFacesCount: Int) {
            // The flag is true only when exactly one face is detected. Zero faces and two or more
            // faces both report false.
            onActionInternal("face_existent", detectedFacesCount == 1)
        }

        override fun AudioDeviceMuteChange(type: Types.DeviceType?, isMuted: Boolean) {}
        override fun VideoDeviceCapabilityChanged(accountId: String?, capability: Voip2.VideoDeviceCapability?) {}
        override fun DeviceStatusChanged(type: Types.DeviceType?, status: Types.DeviceStatus?) {}
        override fun FirstFramePreviewForSnapReady(data: ByteArray?, width: Int, height: Int) {}
        override fun InternalCrashOccurred(crashDumpPath: String?): Boolean { return false }
        override fun AudioDeviceVolumeChange(type: Types.DeviceType?, value: Float) {}
        override fun MissedCall(accountId: String?, userId: String?, userString: String?, timestamp: Long) {}
        override fun SnapRecordingStatusChanged(accountId: String?, status: Types.SnapRecordingStatus?, width: Int, height: Int, data: ByteArray?) {}
        override fun VideoStreamChanged(accountId: String?, enabled: Boolean) {}
        override fun MinimalBandwidthModeStateChanged(enabled: Boolean) {}
        override fun MaskRenderInitStatusChanged(success: Boolean) {}
        override fun MaskLoadStatusChanged(mask: String?, status: Types.MaskLoadStatus?) {}
        override fun InterruptByGsmCall(interrupt: Boolean) {}
        override fun DeviceListChange(type: Types.DeviceType?) {}
    }

    /**
     * Only socketClose is handled, and it is delivered only while the activity is subscribed
     * between onStart and onStop.
     */
    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        if(id == NotificationCenter.socketClose) {
            onActionInternal("socket_event_socket_close")
        }
    }


    /**
     * Bundle keys that are missing default to empty strings, so a call_bundle without them still
     * initialises videochatType to "". Without a call_bundle, videochatType stays unset until a
     * videochat event arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.apply {
            if (hasExtra("call_bundle")) {
                getBundleExtra("call_bundle")?.apply {
                    currPartnerId = getString("current_partner_id", "")
                    videochatUUID = getString("videochat_uuid", "")
                    serversArray = getString("servers_array", "")
                    videochatType = getString("videochat_type", "")
                }
            }
            if (hasExtra("is_from_notification")) {
                isFromNotification = getBooleanExtra("is_from_notification", false)
            }
        }
        // Observers are registered before any socket listener is added, so the engine can already
        // report events when signalling starts arriving.
        Voip.getInstance().RegisterObservers(voipConnection, voipObserver)
        Socket.get().addListeners(this, this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the coroutines launched in this activity's MainScope.
        cancel()
        hideKeyboard()
        Socket.get().removeListeners(this)
    }

    override fun onStart() {
        super.onStart()
        // While the activity is stopped, a socket close is not turned into an action.
        NotificationCenter.add(this to NotificationCenter.socketClose)
    }

    override fun onStop() {
        super.onStop()
        NotificationCenter.remove(this to NotificationCenter.socketClose)
    }

    /**
     * Only find_start and chat_add reach the subclass. find_start arrives as (action, true,
     * advice); the cast throws ClassCastException if that response is not a FindStartResponse.
     */
    override fun onActionSuccess(response: BaseResponse?, action: String) {
        when (action) {
            "find_start" -> {
                onActionInternal(action, true, (response as FindStartResponse).advice)
            }
            "videochat_start", "find_stop", "videochat_voip" -> {}
            "chat_add" -> onActionInternal(action)
            "videochat_reset" -> {}
        }
    }

    override fun onActionError(e: Throwable, action: String) {
        loge(message = "REQEUST_TYPE: $action, ERROR: ${e.message}")
        // Every failed request reaches the subclass as (action, false, throwable), so onAction can
        // tell failures apart from the successful find_start form.
        onActionInternal(action, false, e)
    }

    override fun onEvent(event: CrslEvent) {
        logd(message = "EVENT: ${event.name}")
        when (event.name) {
            "videochat_created" -> {
                // The action is posted, so the subclass sees it only after the partner, UUID,
                // servers and type below have been set.
                onActionInternal("user_loaded", event.user!!)
                currPartnerId = event.user!!.id.toString()
                videochatUUID = event.videochatUUID!!
                val relay = event.relay!!
                val servers = "[ {\"urls\":\"stun:${relay.ip}:${relay.port}\"}," +
                        "{\"urls\":\"turn:${relay.ip}:${relay.port}?transport=udp\", \"username\":\"${relay.login}\", \"credentialType\":\"password\", \"credential\":\"${relay.password}\"}," +
                        "{\"urls\":\"turn:${relay.ip}:${relay.port}?transport=tcp\", \"username\":\"${relay.login}\", \"credentialType\":\"password\", \"credential\":\"${relay.password}\"} ]"
                serversArray = servers
                videochatType = event.videochatType!!
                // A created chat of type accept starts the outgoing call straight away; any other
                // type waits for the engine's signalling.
                if (event.videochatType == "accept") {
                    logd("CALLS", "START CALLING DIRECT")
                    startCall(event.user!!.id.toString())
                }
            }
            "videochat_found" -> {
                // Same state setup as videochat_created, but the subclass gets the type and user
                // together, and only the invite type starts the call.
                currPartnerId = event.user!!.id.toString()
                videochatUUID = event.videochatUUID!!
                val relay = event.relay!!
                val servers = "[ {\"urls\":\"stun:${relay.ip}:${relay.port}\"}," +
                        "{\"urls\":\"turn:${relay.ip}:${relay.port}?transport=udp\", \"username\":\"${relay.login}\", \"credentialType\":\"password\", \"credential\":\"${relay.password}\"}," +
                        "{\"urls\":\"turn:${relay.ip}:${relay.port}?transport=tcp\", \"username\":\"${relay.login}\", \"credentialType\":\"password\", \"credential\":\"${relay.password}\"} ]"
                serversArray = servers
                onActionInternal(event.name, event.videochatType, event.user)
                videochatType = event.videochatType!!
                if (event.videochatType == "invite") {
                    logd("CALLS", "START CALLING")
                    startCall(event.user!!.id.toString())
                }
            }
            "videochat_rejected", "videochat_time_over", "videochat_reset" -> {
                // Clearing the partner makes any late engine events from the old session get
                // declined, and makes later ICE answers fall back to an empty server list.
                currPartnerId = ""
                videochatUUID = ""
                serversArray = ""
                onActionInternal(event.name)
            }
            "videochat_started", "videochat_partner_started", "videochat_prolonged",
            "chat_make_friend" -> onActionInternal(event.name)
            "dating_match_friended" -> onActionInternal(event.name).also { Socket.get().send("chat_list") }
            "videochat_write" -> onActionInternal(event.name, event.videochatMessage)
            "videochat_face_changed" -> onActionInternal(event.name, event.faceExisting)
            "chat_created" -> onActionInternal(event.name).also { Socket.get().send("chat_list") }
            "find_stopped" -> {}
            "videochat_voip" -> {
                // The payload is base64-decoded and parsed, and its userId is replaced by
                // currPartnerId so the engine treats it as coming from the current partner. It is
                // then re-serialised and passed to the engine.
                val data = GsonHelper.instance.fromJson<VoipData>(event.voipData!!.fromBase64(), object : TypeToken<VoipData>() {}.type)
                logt("voipData: $data")
                data.userId = currPartnerId
                logt("modified voipData: $data")
                val str = GsonHelper.toJson(data)
                val b = str.toByteArray(Charsets.UTF_8)
                Voip.getInstance().ReadVoipMsg(Types.VoipIncomingMsg.Native_Incoming_msg, b, null)
                logt("serversArray set: ${serversArray.isNotEmpty()}")
                // After an invite, the engine is also given the relay servers for that session
                // straight away, in the same ice_configuration form used by
                // transmitVideoChatSignallingPacketWithString.
                if (data.type == "invite") {
                    val usrId = data.userId
                    val config = "{ \"type\":\"ice_configuration\", " +
                            "\"sessionGuid\":${jsonString(data.sessionGuid)}, \"user_id\":${jsonString(usrId)}, \"ice_servers\": ${serversArray.ifEmpty { "[]" }} }"
                    logd("CONFIG", "ice_configuration, sessionGuid: ${data.sessionGuid}, user_id: $usrId")
                    Voip.getInstance().ReadVoipMsg(
                        Types.VoipIncomingMsg.Native_Incoming_msg,
                        config.toByteArray(Charsets.UTF_8),
                        null
                    )
                    return
                }
            }
        }
    }

    private fun startCall(usr: String) {
        // Outgoing audio is switched off before the call is started.
        Voip.getInstance().EnableOutgoingAudio(false)
        Voip.getInstance().CallStart(usr)
    }

    private fun transmitVideoChatSignallingPacketWithString(packet: String) {
        // A packet that is not valid JSON throws here, and SendVoipMsg catches the exception and
        // drops the packet.
        val data = GsonHelper.instance.fromJson<VoipData>(packet, object : TypeToken<VoipData>() {}.type)
        // ICE configuration requests are answered locally with the relay servers
        if (data.type == "ice_config_request") {
            val usrId = data.userId
            val config = "{ \"type\": \"ice_configuration\", " +
                    "\"sessionGuid\":${jsonString(data.sessionGuid)}, \"user_id\":${jsonString(usrId)}, \"ice_servers\": ${serversArray.ifEmpty { "[]" }} }"
            Voip.getInstance().ReadVoipMsg(
                Types.VoipIncomingMsg.Native_Incoming_msg,
                config.toByteArray(Charsets.UTF_8),
                null
            )
            return
        }

        // Any other packet is base64-encoded and sent with the account token and the current UUID.
        // The UUID is an empty string if no videochat has been set up.
        Socket.get().send(
            "videochat_voip",
            VideochatBody(
                CrslAccountManager.token(),
                videochatUUID,
                packet.toBase64()
            )
        )
    }

    /**
     * Only sends the request. The fields are cleared when the server answers with a
     * videochat_reset event.
     */
    fun resetVideochat() {
        Socket.get().send("videochat_reset")
    }

    /**
     * Produces a quoted, escaped JSON string from value.toString(). For example, abc becomes
     * "abc", a"b becomes "a\"b", and null becomes "null" with the quotes included.
     */
    private fun jsonString(value: Any?): String = GsonHelper.instance.toJson(value.toString())

    /**
     * Always called through onActionInternal, so it runs on App.applicationHandler's thread even
     * for actions raised in engine callbacks. Extra arguments depend on the action, for example a
     * Boolean for face_existent or the type and user for videochat_found.
     */
    abstract fun onAction(action: String, vararg args: Any?)

    private fun onActionInternal(action: String, vararg args: Any?) {
        // Posting defers the call, so onAction runs after the current callback or event handler
        // has finished updating state.
        App.applicationHandler.post { onAction(action, *args) }
    }
}
