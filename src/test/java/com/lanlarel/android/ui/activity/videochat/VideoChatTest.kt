package com.lanlarel.android.ui.activity.videochat

import android.Manifest
import android.app.Activity
import android.graphics.SurfaceTexture
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lanlarel.android.AppTestBase
import com.lanlarel.android.R
import com.lanlarel.android.ui.activity.main.MainActivity
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.views.CrslBottomNavigation
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl
import ru.pelraro.voip2.VoipEngine
import stubserver.StubClient
import java.time.Duration

/** Random video chat from the Videochat tab, with a second user whose own engine relays videochat_voip. */
class VideoChatTest : AppTestBase() {

    /** The partner: its socket and engine, and a thread feeding the relayed packets to the engine. */
    inner class Partner(val client: StubClient, private val myId: Long) {
        @Volatile var uuid = ""
        val engine: VoipEngine by lazy { VoipEngine(object : VoipEngine.Callbacks {
            override fun send(to: String, packet: ByteArray) {
                val p = JSONObject(String(packet))
                if (p.getString("type") == "ice_config_request") read(p.put("type", "ice_configuration").put("ice_servers", JSONArray()))
                else client.call("videochat_voip", "videochat_uuid", uuid, "voip_data", Base64.encodeToString(packet, Base64.NO_WRAP))
            }

            override fun sessionEvent(callId: String, peer: String, account: String, event: Int) {
                if (event == 2 || event == 3) engine.callAccept(peer)
                if (event == 21) client.call("videochat_start")
            }
        }).apply { setAccount(client.id.toString()) } }
        private val pump = Thread {
            try {
                while (true) {
                    val e = client.event("videochat_voip", 200) ?: continue
                    uuid = e.get("videochat_uuid").asString
                    val p = JSONObject(String(Base64.decode(e.get("voip_data").asString, 0))).put("user_id", myId.toString())
                    read(p)
                    if (p.getString("type") == "invite") read(p.put("type", "ice_configuration").put("ice_servers", JSONArray()))
                }
            } catch (_: InterruptedException) {
            }
        }.apply { isDaemon = true; start() }

        private fun read(packet: JSONObject) = packet.toString().toByteArray().let { engine.read(it, it.size) }

        /** Takes the videochat_found the server pushed and, when invited, calls the app's user. */
        fun found() {
            var f: com.google.gson.JsonObject? = null
            waitFor("partner found") { f = f ?: client.event("videochat_found", 0); f != null }
            uuid = f!!.get("videochat_uuid").asString
            if (f!!.get("videochat_type").asString == "invite") engine.callStart(myId.toString())
        }

        fun stop() = pump.interrupt()
    }

    /** Clicks once the click lock (500 ms of the app's clock) is free. */
    private fun tap(v: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        v.performClick()
    }

    /** Whether a window of the app (screen, dialog or banner) shows this text. */
    private fun shows(a: Activity, text: String): Boolean {
        fun View.has(): Boolean = (this is TextView && this.text.toString() == text) ||
            (this is ViewGroup && (0 until childCount).any { getChildAt(it).has() })
        return Shadow.extract<ShadowWindowManagerImpl>(a.windowManager).views.any { it.has() }
    }

    /** Signs in Me, starts the app and opens the video chat from the Videochat tab with all permissions. */
    private fun openChat(): Pair<VideoChatActivity, Long> {
        val me = user("Me", 1)
        val myId = me.id
        saveAccount(me)
        Prefs.Tutorial.isVideochatTutorialFinish = true
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val main = startApp(MainActivity::class.java)
        main.findViewById<View>(CrslBottomNavigation.Buttons.Videochat.id).performClick()
        tap(main.findViewById(R.id.btnStart))
        return open(VideoChatActivity::class.java, shadowOf(main).nextStartedActivity) to myId
    }

    @Test
    fun randomChatFromSearchToEnd() {
        val ann = user("Ann")
        ann.call("find_start")
        val (vc, myId) = openChat()
        assertEquals(ChatMode.SEARCHING, vc.chatMode)
        val partner = Partner(ann, myId)
        partner.found()
        waitFor("partner found") { vc.chatMode != ChatMode.SEARCHING }
        assertEquals("Ann", vc.partnerName.text.toString())
        waitFor("video chat") { vc.chatMode == ChatMode.VIDEOCHAT }
        waitFor("countdown") { vc.tvTimer.text.toString().matches(Regex("0:(1\\d|2[01])")) }

        tap(vc.tooltipAddTime)
        assertNotNull(ann.event("videochat_prolonged", 5_000))
        waitFor("prolonged") { vc.tvTimer.text.toString() > "1:00" }

        ann.call("chat_add")
        idle(1000)
        fun View.texts(): List<String> = if (this is TextView) listOf(text.toString()) else if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() } else listOf(javaClass.simpleName)
        val pw = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        println("DBG pw=" + pw + " showing=" + pw?.isShowing + " content=" + pw?.contentView?.texts() + " decor=" + pw?.contentView?.rootView + " att=" + pw?.contentView?.isAttachedToWindow)
        println("DBG like=" + VideoChatActivity::class.java.getDeclaredField("likeState").let { it.isAccessible = true; it.get(vc) } + " views=" + Shadow.extract<ShadowWindowManagerImpl>(vc.windowManager).views.filter { it.javaClass.simpleName == "PopupDecorView" }.map { it.texts() })
        waitFor("liked me banner") { shows(vc, vc.getString(R.string.notification_likes_me_1, "Ann")) }
        tap(vc.btnLike)
        waitFor("match") { vc.matchAvatars.isShown && shows(vc, vc.getString(R.string.notification_it_is_match_2, "Ann")) }

        ann.call("videochat_write", "text", "hello")
        waitFor("message in") { vc.messagesAdapter.itemCount == 1 }
        vc.etMessage.setText("hi there")
        tap(vc.btnSendMessage)
        assertEquals("hi there", ann.event("videochat_write", 5_000)!!.get("text").asString)
        assertEquals(2, vc.messagesAdapter.itemCount)

        vc.renderingSurface!!.setSurfaceTexture(SurfaceTexture(0))
        tap(vc.btnReport)
        val reasons = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        reasons.performItemClick(reasons, 0, 0)
        waitFor("report") { server.reports().any { it[0] == myId && it[1] == ann.id && it[2] == 0L } }

        tap(vc.btnSkip)
        assertNotNull(ann.event("videochat_reset", 5_000))
        waitFor("searching again") { vc.chatMode == ChatMode.SEARCHING }
        idle(700)
        ann.call("find_start")
        partner.found()
        waitFor("second chat") { vc.chatMode == ChatMode.VIDEOCHAT }
        ann.call("videochat_reset")
        waitFor("partner left") { vc.isFinishing }
        partner.stop()
    }
}
