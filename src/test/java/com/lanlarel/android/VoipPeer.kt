/*
 * Plays the remote side of a video call in tests by wiring a VoipEngine to a StubClient. Packets
 * the engine emits go to the server as videochat_voip calls, except ICE configuration requests,
 * which are answered locally with an empty server list. A daemon thread does the reverse, decoding
 * relayed packets and feeding them to the engine as if they came from myId.
 */
package com.lanlarel.android

import android.util.Base64
import org.json.JSONArray
import org.json.JSONObject
import ru.pelraro.voip2.VoipEngine
import stubserver.StubClient

/**
 * A second user's side of a call: its socket and its own engine, which accepts invites while
 * [answers]; a thread feeds it the videochat_voip packets the server relays from the app's user [myId].
 */
open class VoipPeer(val client: StubClient, private val myId: Long) {
    /**
     * Volatile because the pump thread writes the latest call uuid while engine callbacks read it.
     */
    @Volatile var uuid = ""
    @Volatile var answers = true
    val engine: VoipEngine = VoipEngine(object : VoipEngine.Callbacks {
        override fun send(to: String, packet: ByteArray) {
            val p = JSONObject(String(packet))
            if (p.getString("type") == "ice_config_request") iceConfiguration(p)
            else client.call("videochat_voip", "videochat_uuid", uuid, "voip_data", Base64.encodeToString(packet, Base64.NO_WRAP))
        }

        override fun sessionEvent(callId: String, peer: String, account: String, event: Int) {
            // Event codes 2 and 3 lead to an accept only while answers is true; code 21 triggers
            // videochat_start.
            if ((event == 2 || event == 3) && answers) accept(peer)
            if (event == 21) client.call("videochat_start")
        }
    }).apply { setAccount(client.id.toString()) }
    private val pump = Thread {
        try {
            while (true) {
                // Polls with a timeout of 200 and loops again when no event came.
                val e = client.event("videochat_voip", 200) ?: continue
                uuid = e.get("videochat_uuid").asString
                // Tagged with myId so the engine attributes the packet to the app's user.
                val p = JSONObject(String(Base64.decode(e.get("voip_data").asString, 0))).put("user_id", myId.toString())
                read(p)
                // An invite is followed by a local ICE configuration, as the engine's own requests
                // are.
                if (p.getString("type") == "invite") iceConfiguration(p)
            }
        } catch (_: InterruptedException) {
        }
    }.apply { isDaemon = true; start() }

    private fun iceConfiguration(p: JSONObject) =
        read(JSONObject().put("type", "ice_configuration").put("sessionGuid", p.getString("sessionGuid")).put("ice_servers", JSONArray()))

    private fun accept(peer: String) = engine.callAccept(peer)

    private fun read(p: JSONObject) = p.toString().toByteArray().let { engine.read(it, it.size) }

    /** The engine calls the app's user. */
    fun dial() = engine.callStart(myId.toString())

    fun close() {
        // The pump's loop ends only when an InterruptedException reaches it; the client is closed
        // either way.
        pump.interrupt()
        client.close()
    }
}
