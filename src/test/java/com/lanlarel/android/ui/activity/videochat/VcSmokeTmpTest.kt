package com.lanlarel.android.ui.activity.videochat

import android.os.Looper
import com.google.gson.JsonObject
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.data.User
import com.lanlarel.android.ui.activity.main.MainActivity
import com.lanlarel.android.utils.GsonHelper
import com.lanlarel.android.utils.Prefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubClient
import stubserver.StubServer

@org.robolectric.annotation.Implements(className = "org.webrtc.videoengine.RenderView", isInAndroidSdk = false)
class TmpShadowRenderView : org.robolectric.shadows.ShadowView() {
    companion object {
        @JvmStatic @org.robolectric.annotation.Implementation
        protected fun nativeUseShaders(): Boolean = true
    }
}

@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(shadows = [TmpShadowRenderView::class])
class VcSmokeTmpTest {
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer(0).start()
        Prefs.Global.server = server.socketUrl()
    }

    @After
    fun stopServer() {
        Socket.closeAndFlush()
        server.stop()
    }

    private fun until(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end && !cond()) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(50)
        }
        assertTrue(what, cond())
    }

    private fun mode(a: VideoChatActivity) = VideoChatActivity::class.java.getDeclaredField("chatMode").let { it.isAccessible = true; it.get(a).toString() }

    private fun packet(guid: String, type: String) = android.util.Base64.encodeToString(
        "{\"sessionGuid\":\"$guid\",\"type\":\"$type\",\"user_id\":\"x\",\"signaling_data\":\"\",\"video\":true}".toByteArray(), android.util.Base64.NO_WRAP)

    @Test
    fun randomChat() {
        val me = StubClient(server).signUp("79990001111", "Me", "1990-01-01", 1)
        val stored = GsonHelper.instance.fromJson(me.call("user_profile", "user_id", me.id).get("user"), User::class.java)
        Prefs.Account.token = me.token()
        Prefs.Account.save(stored)
        me.close()
        Prefs.Tutorial.isVideochatTutorialFinish = true
        Robolectric.buildActivity(MainActivity::class.java).setup()
        until("socket open") { Socket.state == Socket.State.OPEN }

        val ann = StubClient(server).signUp("79990002222", "Ann", "1995-05-05", 2)
        println("find_start ann: " + ann.call("find_start"))
        val vc = Robolectric.buildActivity(VideoChatActivity::class.java).setup().get()
        println("mode after setup: " + mode(vc))
        var found: JsonObject? = null
        until("ann found") { found = found ?: ann.event("videochat_found", 0); found != null }
        println("found: $found")
        val uuid = found!!.get("videochat_uuid").asString
        until("me partner found") { mode(vc) == "CONNECTING" }
        ann.call("videochat_voip", "videochat_uuid", uuid, "voip_data", packet("g1", "invite"))
        var accept: JsonObject? = null
        until("accept relayed") { accept = accept ?: ann.event("videochat_voip", 0); accept != null }
        println("accept: " + String(android.util.Base64.decode(accept!!.get("voip_data").asString, 0)))
        ann.call("videochat_voip", "videochat_uuid", uuid, "voip_data", packet("g1", "connect"))
        until("wait accept") { mode(vc) == "WAIT_ACCEPT" }
        println("start ann: " + ann.call("videochat_start"))
        until("videochat") { mode(vc) == "VIDEOCHAT" }
        println("timer: " + vc.tvTimer.text + " partner " + vc.partnerName.text)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
        vc.tooltipAddTime.performClick()
        var pr: JsonObject? = null
        until("prolonged") { pr = pr ?: ann.event("videochat_prolonged", 0); pr != null }
        until("timer up") { vc.tvTimer.text.toString() > "0:20" }
        println("timer after prolong: " + vc.tvTimer.text)
        ann.call("chat_add")
        until("liked me") { VideoChatActivity::class.java.getDeclaredField("likeState").let { it.isAccessible = true; it.get(vc).toString() } == "TO_ME" }
        vc.btnLike.performClick()
        until("match") { VideoChatActivity::class.java.getDeclaredField("likeState").let { it.isAccessible = true; it.get(vc).toString() } == "MATCH" }
        ann.call("videochat_write", "text", "hello")
        until("message") { vc.messagesAdapter.itemCount == 1 }
        vc.etMessage.setText("hi there")
        vc.btnSendMessage.performClick()
        var w: JsonObject? = null
        until("ann got text") { w = w ?: ann.event("videochat_write", 0); w != null }
        println("ann got: $w")
        ann.call("videochat_reset")
        until("finishing") { vc.isFinishing }
    }
}
