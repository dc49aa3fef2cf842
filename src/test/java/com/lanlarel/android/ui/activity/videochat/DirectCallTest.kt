package com.lanlarel.android.ui.activity.videochat

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.util.Base64
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.lanlarel.android.AppTestBase
import com.lanlarel.android.VoipPeer
import com.lanlarel.android.R
import com.lanlarel.android.services.AcceptCallService
import com.lanlarel.android.services.DeclineCallService
import com.lanlarel.android.services.OpenCallService
import com.lanlarel.android.services.fcm.CarouselFMS
import com.lanlarel.android.ui.activity.billing.BillingActivity
import com.lanlarel.android.ui.activity.main.MainActivity
import com.lanlarel.android.ui.activity.messages.ChatActivity
import com.lanlarel.android.ui.activity.videochat.DirectCallActivity.ChatMode
import com.lanlarel.android.utils.dialogs.DialogsHelper
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.utils.getErrorString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubClient
import java.time.Duration

/** Direct calls: outgoing from a chat, incoming from the socket or a push, the notification's accept and decline, in the call. */
class DirectCallTest : AppTestBase() {

    /** The partner: [VoipPeer] and what a direct call asks of it. */
    inner class Partner(client: StubClient, private val myId: Long) : VoipPeer(client, myId) {
        /** Asks the server to call the app's user; the engine dials with [dial] once the app can take the call. */
        fun call() {
            assertEquals("success", client.call("videochat_call", "user_id", myId).get("status").asString)
            uuid = client.event("videochat_created", 10_000)!!.get("videochat_uuid").asString
        }

        /** The engine declines the app's user's call once it rings (before that, nothing happens). */
        fun decline() = engine.callDecline(myId.toString())

        /** Waits until the server has the app's user [online] or not. */
        fun sees(online: Boolean) = waitFor(if (online) "online" else "offline") {
            client.call("user_profile", "user_id", myId).getAsJsonObject("user").get("online").asBoolean == online
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val partners = mutableListOf<Partner>()

    @Before
    fun permissions() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @After
    fun stopPartners() = partners.forEach { it.close() }

    /** Me (the app's user, saved) and Ann, matched with a message each way so the chat is unlocked. */
    private fun matched(boost: Boolean = false): Partner {
        val me = user("Me", 1)
        val ann = user("Ann")
        me.call("dating_like", "user_id", ann.id)
        ann.call("dating_like", "user_id", me.id)
        me.call("chat_write", "user_id", ann.id, "text", "hi")
        ann.call("chat_write", "user_id", me.id, "text", "hi")
        if (boost) {
            // a paid rocket subscription, validated by the server as the billing screen has it validated
            val purchase = BillingClient.testMarkPaid("rocket_week").also { BillingClient.testReset() }
            server.markPaid(purchase.purchaseToken, purchase.orderId)
            val receipt = """{"subscription_id":"rocket_week","token":"${purchase.purchaseToken}"}"""
            assertEquals("success", me.call("my_activate_subscription", "receipt_data_android",
                Base64.encodeToString(receipt.toByteArray(), Base64.NO_WRAP)).get("status").asString)
        }
        val myId = me.id
        saveAccount(me)
        return Partner(ann, myId).also { partners += it }
    }

    private fun openChat(ann: Partner): ChatActivity {
        val main = startApp(MainActivity::class.java)
        waitFor("dialogs") { DialogsHelper.actualMatchDialogs.containsKey(ann.client.id) }
        val chat = open(ChatActivity::class.java, ChatActivity.intent(main, ann.client.id))
        waitFor("chat") { chat.findViewById<TextView>(R.id.tvToolbarTitle).text.startsWith("Ann") }
        return chat
    }

    /** The chat's video button; the call screen it starts. */
    private fun dial(chat: ChatActivity): DirectCallActivity {
        idle(600)
        chat.findViewById<View>(R.id.btnVideochat).performClick()
        return open(DirectCallActivity::class.java, shadowOf(chat).nextStartedActivity)
    }

    private fun take(client: StubClient, name: String): JsonObject {
        var e: JsonObject? = null
        waitFor(name) { e = e ?: client.event(name, 0); e != null }
        return e!!
    }

    /** The call screen the app started from outside an activity. */
    private fun startedScreen(): DirectCallActivity {
        var next: Intent? = null
        waitFor("call screen") { next = shadowOf(app).nextStartedActivity; next?.component?.className == DirectCallActivity::class.java.name }
        return open(DirectCallActivity::class.java, next!!)
    }

    /** Ann calls while the app is open; the call screen opens from the socket and Me accepts. */
    private fun answeredCall(): Pair<DirectCallActivity, Partner> {
        val ann = matched()
        startApp(MainActivity::class.java)
        ann.sees(online = true)
        ann.call()
        val call = startedScreen()
        assertEquals(app.getString(R.string.dating_incoming_call), call.connectingState.text)
        ann.dial()
        waitFor("connected") { call.isConnected }
        assertEquals(ChatMode.CALLING, call.chatMode)
        call.btnAccept.performClick()
        waitFor("in call") { call.chatMode == ChatMode.VIDEOCHAT }
        return call to ann
    }

    /** Ann calls Me, whose app ran (registering the device for pushes) and is now in the background; the call push shows. */
    private fun callPush(): Pair<Notification, Partner> {
        val ann = matched()
        Prefs.Global.firebaseToken = "device-me"
        startApp(MainActivity::class.java)
        ann.sees(online = true)
        background()
        ann.sees(online = false)
        ann.call()
        val user = ann.client.call("user_profile", "user_id", ann.client.id).get("user").toString()
        Robolectric.buildService(CarouselFMS::class.java).create().get().onMessageReceived(RemoteMessage.Builder("me")
            .addData("channel", "calls").addData("type", "call").addData("body", "Ann").addData("user", user).build())
        return shadowOf(notifications()).getNotification(666) to ann
    }

    private fun notifications() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Test
    fun outgoingCallFromChat() {
        val ann = matched(boost = true)
        val call = dial(openChat(ann))
        assertEquals(app.getString(R.string.calling), call.connectingState.text)
        assertEquals(View.GONE, call.btnAccept.visibility)
        assertNull("videochat_call waits 500 ms", ann.client.event("videochat_created", 100))
        assertEquals("incoming", take(ann.client, "videochat_created").get("videochat_type").asString)
        waitFor("in call") { call.chatMode == ChatMode.VIDEOCHAT }
        assertEquals(View.GONE, call.partnerLayout.visibility)
        assertEquals(View.VISIBLE, call.textChatLayout.visibility)
        idle(600)
        call.btnDecline.performClick()
        assertTrue(call.isFinishing)
        take(ann.client, "videochat_reset")
    }

    @Test
    fun incomingCallWithAppOpen() {
        val (call, ann) = answeredCall()
        assertEquals(View.GONE, call.btnAccept.visibility)
        assertEquals(View.GONE, call.partnerLayout.visibility)
        // the hang-up button lies whole in its container, and a touch at its centre ends the call
        idle(600)
        val (hangUp, container) = listOf(call.btnDecline, call.callBtnsContainer).map(::rect)
        assertTrue("$hangUp inside $container", !hangUp.isEmpty && container.contains(hangUp))
        touch(call, hangUp)
        assertTrue(call.isFinishing)
        take(ann.client, "videochat_reset")
    }

    @Test
    fun incomingScreenHasDeclineBesideAcceptAndATapOnDeclineDeclines() {
        val ann = matched()
        startApp(MainActivity::class.java)
        ann.sees(online = true)
        ann.call()
        val call = startedScreen()
        idle(600)
        val (decline, accept) = listOf(call.btnDecline, call.btnAccept).map(::rect)
        assertTrue("$decline before $accept", !decline.isEmpty && decline.right <= accept.left)
        touch(call, decline)
        assertTrue(call.isFinishing)
    }

    @Test
    fun incomingCallFromPush() {
        val (n, ann) = callPush()
        Robolectric.buildService(OpenCallService::class.java, shadowOf(n.contentIntent).savedIntent).create().startCommand(0, 1)
        assertNull(shadowOf(notifications()).getNotification(666))
        val call = startedScreen()
        // the socket opens with the screen and the server sends the waiting call again
        ann.sees(online = true)
        ann.dial()
        waitFor("connected") { call.isConnected }
        call.btnAccept.performClick()
        waitFor("in call") { call.chatMode == ChatMode.VIDEOCHAT }
        assertNull("one call screen", shadowOf(app).nextStartedActivity)
    }

    @Test
    fun acceptFromNotification() {
        val (n, ann) = callPush()
        val accept = n.actions[0].actionIntent
        Robolectric.buildService(AcceptCallService::class.java, shadowOf(accept).savedIntent).create().startCommand(0, 1)
        val call = startedScreen()
        idle(100)
        assertEquals(ChatMode.CONNECTING, call.chatMode)
        ann.sees(online = true)
        ann.dial()
        waitFor("in call") { call.chatMode == ChatMode.VIDEOCHAT }
    }

    @Test
    fun declineFromNotification() {
        val (n, ann) = callPush()
        val decline = n.actions[1].actionIntent
        val service = Robolectric.buildService(DeclineCallService::class.java, shadowOf(decline).savedIntent).create().startCommand(0, 1)
        assertNull(shadowOf(notifications()).getNotification(666))
        take(ann.client, "videochat_rejected")
        waitFor("service stopped") { shadowOf(service.get()).isStoppedBySelf }
        // the system destroys a stopped service (Robolectric doesn't): its socket goes
        service.destroy()
    }

    @Test
    fun inCallTextSpeakerMasksAndPartnerHangUp() {
        val (call, ann) = answeredCall()
        ann.client.call("videochat_write", "text", "hi")
        waitFor("partner's text") { call.messagesAdapter.itemCount == 1 }
        call.etMessage.setText("  ")
        call.btnSendMessage.performClick()
        idle(600)
        call.etMessage.setText("hello")
        call.btnSendMessage.performClick()
        assertEquals("hello", take(ann.client, "videochat_write").get("text").asString)
        assertEquals("blank text is not sent", 2, call.messagesAdapter.itemCount)
        idle(600)
        call.btnSpeaker.performClick()
        assertFalse(call.audioIsEnabled)
        idle(600)
        call.btnMasks.performClick()
        assertTrue(call.isMasksPickerOpened)
        idle(600)
        call.rvMasks.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertFalse(call.isMasksPickerOpened)
        // Ann hangs up a started call: the screen closes and, the call having made them friends, MATCH shows
        val before = shadowOf(app).latestPopupWindow
        ann.client.call("videochat_reset")
        waitFor("closed") { call.isFinishing }
        waitFor("match banner") { shadowOf(app).latestPopupWindow.let { it != null && it !== before } }
    }

    @Test
    fun videoButtonWithoutBoostOpensBilling() {
        val ann = matched()
        val chat = openChat(ann)
        idle(600)
        chat.findViewById<View>(R.id.btnVideochat).performClick()
        assertEquals(BillingActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
        idle(700)
        assertNull(ann.client.event("videochat_created", 0))
    }

    @Test
    fun outgoingCallEndsOnErrorRejectionOrNoAnswer() {
        val ann = matched(boost = true).apply { answers = false }
        val chat = openChat(ann)
        // Ann is searching a random chat: the call's error reply shows and the screen closes
        ann.client.call("find_start")
        val busy = dial(chat)
        waitFor("error") { busy.isFinishing }
        assertEquals(getErrorString("USER_BUSY"), ShadowToast.getTextOfLatestToast())
        destroy(busy)
        ann.client.call("find_stop")
        // Ann rejects the ringing call
        val rejected = dial(chat)
        take(ann.client, "videochat_created")
        ann.client.call("videochat_reset")
        waitFor("rejected") { rejected.isFinishing }
        destroy(rejected)
        // Ann's engine declines: the app's engine hangs up, asks the server to reset and closes on its answer
        val declined = dial(chat)
        take(ann.client, "videochat_created")
        waitFor("declined", 5_000) { ann.decline(); declined.isFinishing } // well before its own 30 s close
        take(ann.client, "videochat_rejected")
        destroy(declined)
        // nobody answers: the call closes itself and is withdrawn
        val unanswered = dial(chat)
        take(ann.client, "videochat_created")
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertTrue(unanswered.isFinishing)
        take(ann.client, "videochat_rejected")
    }
}
