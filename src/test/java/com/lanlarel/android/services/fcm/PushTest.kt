/*
 * Tests how CarouselFMS turns data messages into notifications and what their taps open. Most
 * tests sign Max in through matched(), run and background the app with ranAndLeft, then start the
 * service with push and inspect the notification manager's shadow. Other tests cover the push
 * token, logout, the channels, and pushes that arrive in the foreground or in a process where the
 * app never ran.
 */
package com.lanlarel.android.services.fcm

import android.app.Notification
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bluelinelabs.conductor.Router
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessagingService
import com.lanlarel.android.AppTestBase
import com.lanlarel.android.R
import com.lanlarel.android.data.User
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.services.OpenCallService
import com.lanlarel.android.ui.activity.login.LoginActivity
import com.lanlarel.android.ui.activity.main.MainActivity
import com.lanlarel.android.ui.activity.main.SplashActivity
import com.lanlarel.android.ui.activity.messages.ChatActivity
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.utils.dialogs.DialogsHelper
import com.lanlarel.android.views.CrslBottomNavigation.Buttons
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubClient
import java.time.Duration

/** Pushes delivered to CarouselFMS with the app in the background; the push token; the channels. */
class PushTest : AppTestBase() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Robolectric's shadow of the notification manager, which records the notifications posted and
     * cancelled.
     */
    private val shown get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    /**
     * Advances the main looper by 600 ms of virtual time without waiting in real time.
     */
    private fun tick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    /** Delivers a data message as the push service does: CarouselFMS started with the data as string extras. */
    private fun push(vararg data: Pair<String, Any>) {
        val intent = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
        // Every value becomes a string, as in a real data message; ids are sent as decimal text.
        data.forEach { (k, v) -> intent.putExtra(k, v.toString()) }
        Robolectric.buildService(CarouselFMS::class.java, intent).create().startCommand(0, 1)
    }

    /** The activity a notification's tap starts. */
    private fun tap(n: Notification): Intent = shadowOf(n.contentIntent).savedIntent

    /**
     * A missing title reads as the string "null".
     */
    private fun Notification.title() = extras.getCharSequence(Notification.EXTRA_TITLE).toString()

    /** Max (the saved account) matched with Ann; his id and Ann. */
    private fun matched(): Pair<Long, StubClient> {
        val me = user("Max", 1)
        val ann = user("Ann")
        me.call("dating_like", "user_id", ann.id)
        ann.call("dating_like", "user_id", me.id)
        // Saving Max's account makes him the app's signed-in user; Ann's client stays open to act
        // as the other side.
        return saveAccount(me).id to ann
    }

    /** The app started and went to the background, its dialogs loaded. */
    private fun ranAndLeft(ann: StubClient) {
        startApp(MainActivity::class.java)
        // The dialog with Ann has to be loaded before the pushes are sent.
        waitFor("dialogs") { DialogsHelper.actualMatchDialogs.containsKey(ann.id) }
        // The pushes below arrive with the app in the background;
        // pushWhileTheAppIsInTheForegroundShowsNothing covers the other case.
        background()
    }

    @Test
    fun messagePushShowsTheFriendsLastMessagesGroupedAndTapOpensTheirChat() {
        val (_, ann) = matched()
        ranAndLeft(ann)
        push("channel" to "messages", "title" to "Ann", "body" to "hi", "friend_id" to ann.id, "badge" to 1)
        push("channel" to "messages", "title" to "Ann", "body" to "how are you?", "friend_id" to ann.id, "badge" to 2)
        // Bob's friend id is Ann's plus 100, so his message gets a notification of its own.
        push("channel" to "messages", "title" to "Bob", "body" to "yo", "friend_id" to ann.id + 100, "badge" to 3)

        // Message notifications are keyed by the friend's id, which is why both of Ann's messages
        // land in one.
        val n = shown.getNotification(ann.id.toInt())
        assertEquals("channel_messages", n.channelId)
        assertEquals("Ann", n.title())
        assertEquals("hi\nhow are you?", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        assertEquals(2, n.number)
        assertEquals("com.android.lanlarel.CHAT_MESSAGES", n.group)
        // Bob's notification holds only his own message.
        assertEquals("yo", shown.getNotification(ann.id.toInt() + 100).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())

        // Bob's notification came last; Ann's still opens Ann's chat
        val chat = open(ChatActivity::class.java, tap(n))
        waitFor("Ann's chat") { chat.findViewById<TextView>(R.id.tvToolbarTitle).text.toString() == "Ann" }
    }

    @Test
    fun callPushRingsWithTheIncomingCallAndARejectCancelsIt() {
        val (_, ann) = matched()
        ranAndLeft(ann)
        // Ann's profile as JSON text, the form the "user" field of a call push takes here.
        val user = ann.call("user_profile", "user_id", ann.id).get("user").toString()
        push("channel" to "calls", "type" to "call", "body" to "Ann is calling", "user" to user)
        // The call notification is looked up by the fixed id 666.
        val n = shown.getNotification(666)
        assertEquals("channel_calls", n.channelId)
        assertEquals(app.getString(R.string.send_call), n.title())
        assertEquals(OpenCallService::class.java.name, tap(n).component!!.className)
        // Its tap starts OpenCallService rather than an activity.
        assertTrue(shadowOf(n.contentIntent).isServiceIntent)

        // A reject push must clear the ringing notification.
        push("channel" to "calls", "type" to "reject")
        assertNull(shown.getNotification(666))
    }

    @Test
    fun aSecondCallersNotificationAndItsAcceptOpenTheSecondCaller() {
        val (_, ann) = matched()
        val bob = user("Bob", 1)
        ranAndLeft(ann)
        // Ann calls first, then Bob, and both land under the same notification id.
        for (caller in listOf(ann, bob))
            push("channel" to "calls", "type" to "call", "body" to "calling", "user" to caller.call("user_profile", "user_id", caller.id).get("user").toString())
        val n = shown.getNotification(666)
        // Both the tap and the first action must carry Bob, the later caller.
        for (intent in listOf(n.contentIntent, n.actions[0].actionIntent))
            assertEquals(bob.id, shadowOf(intent).savedIntent.getParcelableExtra<User>("user")!!.id)
    }

    @Test
    fun datingAndServicePushesShowOnTheirChannelsAndOpenTheAppUnknownChannelsNothing() {
        val (_, ann) = matched()
        ranAndLeft(ann)
        // An empty title falls back to the app's name, as asserted below.
        push("channel" to "dating", "title" to "", "body" to "Someone likes you")
        push("channel" to "services", "title" to "News", "body" to "We have updated")
        // Neither "service" nor a push without a channel is shown, so the total stays at two.
        push("channel" to "service", "title" to "News", "body" to "Not shown")
        push("title" to "News", "body" to "Not shown either")

        assertEquals(2, shown.allNotifications.size)
        // These notifications are keyed by the hash of their body text.
        val dating = shown.getNotification("Someone likes you".hashCode())
        assertEquals("channel_dating", dating.channelId)
        assertEquals(app.getString(R.string.app_name), dating.title())
        assertEquals(SplashActivity::class.java.name, tap(dating).component!!.className)
        val service = shown.getNotification("We have updated".hashCode())
        assertEquals("channel_service", service.channelId)
        assertEquals("News", service.title())
        assertEquals(SplashActivity::class.java.name, tap(service).component!!.className)
        // each notification keeps its own one-shot tap
        for (n in listOf(dating, service)) {
            // Sending the PendingIntent lets Robolectric record the activity it starts, one per
            // notification.
            n.contentIntent.send()
            assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun newTokenIsStoredAndSentAsTheDeviceOnTheNextStart() {
        // The token arrives before any account exists and is expected to be stored right away.
        Robolectric.buildService(CarouselFMS::class.java, Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
            .putExtra(FirebaseMessagingService.EXTRA_TOKEN, "token-1")).create().startCommand(0, 1)
        assertEquals("token-1", Prefs.Global.firebaseToken)

        val (myId, ann) = matched()
        ranAndLeft(ann)
        // The upload URL is present once the server has answered the app's start.
        assertTrue("reconnect answered", Prefs.Global.mediaUploadUrl.isNotEmpty())
        // Waits until the server reports Max offline, so the call below cannot reach him over a
        // live socket.
        waitFor("offline") { !ann.call("user_profile", "user_id", myId).getAsJsonObject("user").get("online").asBoolean }
        // offline, Max is reached through his push device: the server has it
        assertEquals("success", ann.call("videochat_call", "user_id", myId).get("status").asString)
    }

    @Test
    fun loginFetchesTheInstanceIdAndLogoutDeletesIt() {
        startApp(LoginActivity::class.java)
        // Lets the instance id task finish before its token is read.
        tick()
        val first = FirebaseInstanceId.getInstance().instanceId.result!!.token
        assertEquals(first, Prefs.Global.firebaseToken)

        saveAccount(user("Max", 1))
        val main = startApp(MainActivity::class.java)
        // Each tab button carries its Buttons id, so the profile tab is found by that id.
        main.findViewById<View>(Buttons.Profile.id).performClick()
        tick()
        main.getTopController().view!!.findViewById<View>(R.id.btnSettings).performClick()
        tick()
        // fullScreenRouter is private, so it is read by reflection; the settings screen is the
        // last controller on its back stack.
        val settings = (MainActivity::class.java.getDeclaredField("fullScreenRouter").apply { isAccessible = true }
            .get(main) as Router).backstack.last().controller()
        settings.view!!.findViewById<View>(R.id.btnLogout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        tick()
        assertFalse(CrslAccountManager.isLoggedIn)
        // Runs onStop and onDestroy, which Robolectric skips for a finishing activity, before
        // waiting for the old instance id to go.
        destroy(main)
        // A token differing from the first one shows the old instance id was deleted.
        waitFor("instance id deleted") { FirebaseInstanceId.getInstance().instanceId.result!!.token != first }
    }

    @Test
    fun channelsAreCreatedAtAppStart() {
        // No activity is started here, yet the channels are expected to exist already.
        val manager = app.getSystemService(NotificationManager::class.java)
        val channels = manager.notificationChannels.associateBy { it.id }
        assertEquals(setOf("channel_dating", "channel_messages", "channel_calls", "channel_service"), channels.keys)
        assertEquals(app.getString(R.string.channel_messages), channels.getValue("channel_messages").name)
        // All four channels use high importance.
        assertTrue(channels.values.all { it.importance == NotificationManager.IMPORTANCE_HIGH })
    }

    // ---- rules and error paths -----------------------------------------------------------------

    @Test
    fun pushWhileTheAppIsInTheForegroundShowsNothing() {
        val (_, ann) = matched()
        startApp(MainActivity::class.java)
        // The app is still in the foreground here, so no notification may appear.
        push("channel" to "messages", "title" to "Ann", "body" to "hi", "friend_id" to ann.id)
        assertTrue(shown.allNotifications.isEmpty())
    }

    @Test
    fun chatFromAPushInAFreshProcessLoadsThePartnerAndAnUnknownOneClosesWithAnError() {
        val (_, ann) = matched()
        // the app never ran in this process: nothing cached
        push("channel" to "messages", "title" to "Ann", "body" to "hi", "friend_id" to ann.id)
        // Opening the chat straight from the tap, with nothing cached, makes it load Ann from the
        // server.
        val chat = open(ChatActivity::class.java, tap(shown.getNotification(ann.id.toInt())))
        waitFor("Ann's chat") { chat.findViewById<TextView>(R.id.tvToolbarTitle).text.toString() == "Ann" }

        background()
        // No user has the id 987654, so the chat cannot load its partner.
        push("channel" to "messages", "title" to "Who", "body" to "hi", "friend_id" to 987654)
        val unknown = open(ChatActivity::class.java, tap(shown.getNotification(987654)))
        waitFor("closed") { unknown.isFinishing }
        // The failure is shown as a toast with the error string.
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast())
        // Takes the finished activity through onStop and onDestroy.
        destroy(unknown)
    }
}
