/*
 * Robolectric tests that drive the app from the launcher through the Dialogs tab into a chat, with
 * a stub server behind it. StubClient sessions play the partner, or Max in a second session, and
 * each test checks three things: what the chat shows, the controller's mode and adapter data, and
 * the events pushed to Ann's client. matched() must run first, because it builds the match on the
 * server, sets myId and saves the account that startApp logs in with. openChat() then opens the
 * chat through the UI. The main looper is paused, so tick() and tap() advance its clock to let
 * posted work run.
 */
package com.lanlarel.android.ui.activity.messages

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.lanlarel.android.AppTestBase
import com.lanlarel.android.R
import com.lanlarel.android.adapters.holder.dialogs.dialog.ExpiredDialogHolder
import com.lanlarel.android.adapters.holder.dialogs.match.MatchedHolder
import com.lanlarel.android.data.messages.CommonMessageEntry
import com.lanlarel.android.data.messages.ExpiredMessageEntry
import com.lanlarel.android.data.messages.PhotoAttachMessageEntry
import com.lanlarel.android.data.messages.StepperMessageEntry
import com.lanlarel.android.data.messages.VideoAttachMessageEntry
import com.lanlarel.android.ui.activity.billing.BillingActivity
import com.lanlarel.android.ui.activity.main.MainActivity
import com.lanlarel.android.ui.controller.main.messages.ChatController
import com.lanlarel.android.ui.controller.main.messages.ChatController.Mode
import com.lanlarel.android.ui.controller.main.messages.MediaViewerController
import com.lanlarel.android.ui.controller.main.messages.UserDetailsController
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.utils.dialogs.DialogsHelper
import com.lanlarel.android.views.CrslBottomNavigation.Buttons
import com.lanlarel.android.views.CrslSendButton
import com.lanlarel.android.views.MatchImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubClient
import java.awt.Color
import java.io.File
import java.net.ServerSocket
import java.time.Duration

/** A chat opened from the Dialogs tab: history, text, photos, the viewer, expiry, removal, the partner's profile, banners. */
class ChatTest : AppTestBase() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Stays 0 until matched() runs, since it is copied from Max's client only after the before
     * block.
     */
    private var myId = 0L
    /**
     * Kept so meElsewhere() can sign in with the same number and get a second session on Max's
     * account.
     */
    private var myPhone = ""

    /**
     * Runs every main-looper task due within the next 600 ms of virtual time; without it, posted
     * callbacks, loads and animations never happen.
     */
    private fun tick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    /**
     * Ticks before the click so pending layout settles, and after it so the work the click posts
     * runs.
     */
    private fun View.tap() { tick(); performClick(); tick() }

    /**
     * Walks the tree depth first, checking each view before its children and the receiver itself
     * too, and collects every view that is an instance of cls.
     */
    private fun <T : View> View.all(cls: Class<T>): List<T> =
        (if (cls.isInstance(this)) listOf(cls.cast(this)!!) else emptyList()) +
            ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(cls) } } ?: emptyList())

    /**
     * Finds every RecyclerView under this view and returns its attached children's holders of type
     * cls, so only rows laid out on screen count, not the whole adapter.
     */
    private fun <T : RecyclerView.ViewHolder> View.holders(cls: Class<T>): List<T> =
        all(RecyclerView::class.java).flatMap { rv -> (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)) } }
            .filterIsInstance(cls)

    /**
     * The text of every TextView under this view, in the same depth-first order as all().
     */
    private fun View.texts() = all(TextView::class.java).map { it.text.toString() }

    /**
     * The popup window most recently shown in the app; null if none was shown.
     */
    private fun banner() = shadowOf(app).latestPopupWindow

    /** Max (the saved account) and Ann matched; [before] acts as both first. Ann's client. */
    private fun matched(before: (me: StubClient, ann: StubClient) -> Unit = { _, _ -> }): StubClient {
        myPhone = phone()
        // The match comes from both sides liking: Max likes Ann, then Ann likes Max.
        val me = StubClient(server).signUp(myPhone, "Max", "1990-01-01", 1)
        val ann = user("Ann")
        me.call("dating_like", "user_id", ann.id)
        ann.call("dating_like", "user_id", me.id)
        // Runs after the match exists but before the app starts, so messages, boosts or expiry set
        // up here are already there on first load; it must use me.id, because myId is not set yet.
        before(me, ann)
        myId = me.id
        saveAccount(me)
        return ann
    }

    /** Max in a second session, writing as himself. */
    private fun meElsewhere() = StubClient(server).signIn(myPhone)

    /**
     * Uploads 64 bytes with values 0 to 63 together with a red image, then writes the upload's
     * string_id to the partner as a media message.
     */
    private fun sendVideo(from: StubClient, to: Long) {
        val video = from.uploadVideo(ByteArray(64) { it.toByte() }, StubClient.photo(Color.RED)).get("string_id").asString
        from.call("chat_write", "user_id", to, "media_id", video)
    }

    /**
     * Set by openChat() or by a test that starts the app itself; later read to reach the dialogs
     * list after a chat closes.
     */
    private lateinit var main: MainActivity

    /** From the launcher to the Dialogs tab; the row ([row]: its holder class) opens the chat. */
    private fun openChat(row: Class<out RecyclerView.ViewHolder> = MatchedHolder::class.java): Pair<ChatActivity, ChatController> {
        main = startApp(MainActivity::class.java)
        main.findViewById<View>(Buttons.Dialogs.id).tap()
        val list = main.getTopController().view!!
        waitFor("dialog row") { list.holders(row).isNotEmpty() }
        list.holders(row)[0].itemView.tap()
        // Tapping the row only records the intent, so the activity is started here from the intent
        // MainActivity last started.
        val chat = open(ChatActivity::class.java, shadowOf(main).nextStartedActivity)
        val controller = chat.getTopController() as ChatController
        // Even an empty chat passes this wait, because it still shows one StepperMessageEntry row.
        waitFor("history") { controller.messagesAdapter.itemCount > 0 }
        return chat to controller
    }

    private val ChatActivity.name get() = findViewById<TextView>(R.id.tvToolbarTitle).text.toString()
    private val ChatActivity.subtitle get() = findViewById<TextView>(R.id.tvToolbarSubtitle).text.toString()

    /**
     * Casts every row to CommonMessageEntry, so it is only usable when the history holds text rows
     * alone; a stepper or media row would throw.
     */
    private fun ChatController.texts() = messagesAdapter.data.map { (it as CommonMessageEntry).text }

    @Test
    fun chatShowsThePartnerTheRingAndPagedHistoryAndIsMarkedRead() {
        // Ann writes m1 to m60, and only the newest 50 (m11 to m60) arrive in the first page, as
        // asserted below.
        val ann = matched { me, ann -> (1..60).forEach { ann.call("chat_write", "user_id", me.id, "text", "m$it") } }
        val (chat, controller) = openChat()
        assertEquals("Ann", chat.name)
        assertTrue(chat.subtitle.startsWith("Chat ends in"))
        assertTrue(chat.findViewById<MatchImageView>(R.id.ivPartnerAvatar).timeRemain > 0)
        assertEquals((11..60).map { "m$it" }, controller.texts())
        // event(name, ms) waits up to ms for an event pushed to Ann's client; the tests treat null
        // as "none in that time".
        assertEquals(myId, ann.event("chat_read", 5000)!!.get("user_id").asLong)

        // a scroll that settles with the newest row in view asks for nothing; up to the oldest row, the older page
        val recycler = chat.findViewById<RecyclerView>(R.id.recycler)
        // A one-pixel scroll up and back down ends with the newest row in view, so the count must
        // stay 50.
        recycler.smoothScrollBy(0, -1)
        tick()
        recycler.smoothScrollBy(0, 1)
        idle()
        assertEquals(50, controller.messagesAdapter.itemCount)
        // Reaching position 0 loads the remaining ten, m1 to m10, giving 60 rows in order and
        // ending paging.
        recycler.smoothScrollToPosition(0)
        waitFor("second page") { controller.messagesAdapter.itemCount == 60 }
        assertEquals((1..60).map { "m$it" }, controller.texts())
        assertTrue(controller.isLastPage)
    }

    @Test
    fun sendsTrimmedTextNotBlankAndShowsTheReply() {
        val ann = matched()
        val (chat, controller) = openChat()
        assertTrue(controller.messagesAdapter[0] is StepperMessageEntry)
        val input = chat.findViewById<TextView>(R.id.etMessage)
        val send = chat.findViewById<View>(R.id.btnSendMessage)
        // Only spaces: the 300 ms wait below must pass with no chat_write reaching Ann.
        input.text = "   "
        send.tap()
        assertNull("blank is not sent", ann.event("chat_write", 300))

        // Sent as "hello" with the outer spaces removed, after which the input is cleared.
        input.text = "  hello "
        send.tap()
        assertEquals("hello", ann.event("chat_write", 5000)!!.getAsJsonObject("message").get("text").asString)
        waitFor("own row") { controller.messagesAdapter.data.any { it is CommonMessageEntry && it.isMy } }
        assertEquals("", input.text.toString())

        ann.call("chat_write", "user_id", myId, "text", "hi Max")
        // Two rows, because the stepper row is gone once real messages exist.
        waitFor("reply") { controller.messagesAdapter.itemCount == 2 }
        assertEquals(listOf("hello", "hi Max"), controller.texts())
        assertEquals(myId, ann.event("chat_read", 5000)!!.get("user_id").asLong)
    }

    @Test
    fun partnersFirstMessageInAnEmptyChatIsMarkedRead() {
        val ann = matched()
        val (_, controller) = openChat()
        assertTrue(controller.messagesAdapter[0] is StepperMessageEntry)
        // The first chat_read is sent on opening; the partner's first message then sends a second
        // one.
        assertEquals(myId, ann.event("chat_read", 5000)!!.get("user_id").asLong) // on opening
        ann.call("chat_write", "user_id", myId, "text", "hi Max")
        waitFor("first message") { controller.messagesAdapter[0] is CommonMessageEntry }
        assertEquals(myId, ann.event("chat_read", 5000)!!.get("user_id").asLong)
    }

    @Test
    fun galleryPhotoIsUploadedAndSentAsAPhotoRow() {
        val ann = matched { me, ann ->
            me.call("chat_write", "user_id", ann.id, "text", "hi")
            ann.call("chat_write", "user_id", me.id, "text", "hi")
        }
        // Waiting 0 ms drains Max's earlier "hi" from Ann's queue, so the next chat_write she sees
        // is the photo.
        ann.event("chat_write", 0) // Max's "hi"
        val (chat, controller) = openChat()
        val send = chat.findViewById<CrslSendButton>(R.id.btnSendMessage)
        // The send button is in GALLERY form here, and tapping it offers a picker instead of
        // sending text.
        assertEquals(CrslSendButton.Type.GALLERY, send.type)
        // Registers an activity for the image GET_CONTENT intent, so the picker intent resolves
        // under Robolectric.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "picker"; name = "picker.Pick" } })
        // Opens the send dialog, picks item 1, checks that a GET_CONTENT intent was started for a
        // result, and answers it with a file URI to a generated image of the given colour.
        fun pickPhoto(color: Color) {
            send.tap()
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
            tick()
            val pick = shadowOf(chat).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
            val file = File(app.cacheDir, "pick.jpg").apply { writeBytes(StubClient.photo(color)) }
            shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        pickPhoto(Color.GREEN)

        var event: JsonObject? = null // the upload runs on the main looper: keep it running
        // Each wait step polls with 0 ms, and the elvis keeps the first event found instead of
        // polling again.
        waitFor("photo sent") { event = event ?: ann.event("chat_write", 0); event != null }
        val sent = event!!.getAsJsonObject("message")
        assertEquals("image", sent.get("type").asString)
        waitFor("photo row") { controller.messagesAdapter.data.last() is PhotoAttachMessageEntry }
        // The photo row carries the same string_id the server reported for the sent image.
        assertEquals(sent.getAsJsonObject("image").get("string_id").asString,
            (controller.messagesAdapter.data.last() as PhotoAttachMessageEntry).photo.id)

        // an upload that can't reach the server is reported as failed
        val failed = mutableListOf<Any?>()
        // Collects the first argument of every uploadFailure notification.
        NotificationCenter.add(object : NotificationCenter.NotificationCenterDelegate {
            override fun didReceivedNotification(id: Int, vararg args: Any?) { failed += args[0] }
        } to NotificationCenter.uploadFailure)
        // ServerSocket(0) takes a free port and closes it at once, so uploads to this URL find
        // nothing listening there.
        Prefs.Global.mediaUploadUrl = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/upload"
        pickPhoto(Color.BLUE)
        waitFor("upload failure") { failed.isNotEmpty() }
    }

    @Test
    fun photoAndVideoRowsOpenTheViewerAndCloseReturnsToTheChat() {
        matched { me, ann ->
            val photo = ann.upload(StubClient.photo(Color.GREEN)).get("string_id").asString
            ann.call("chat_write", "user_id", me.id, "media_id", photo)
            me.call("chat_write", "user_id", ann.id, "text", "hi") // both wrote: unlocked, videos allowed
            sendVideo(ann, me.id)
        }
        val (chat, controller) = openChat()
        // The photo row binds asynchronously, so its view may not exist yet.
        waitFor("photo") { chat.findViewById<View>(R.id.ivPhoto) != null }
        chat.findViewById<View>(R.id.ivPhoto).tap()
        val viewer = chat.getTopController() as MediaViewerController
        assertEquals(View.VISIBLE, viewer.view!!.findViewById<View>(R.id.ivPhoto).visibility)
        assertEquals(View.GONE, viewer.view!!.findViewById<View>(R.id.tvVideo).visibility)
        viewer.view!!.findViewById<View>(R.id.btnClose).tap()
        // Closing the viewer pops it and leaves the chat controller on top again.
        assertSame(controller, chat.getTopController())
        // a video plays in the player
        waitFor("video") { chat.findViewById<View>(R.id.ivVideo) != null }
        chat.findViewById<View>(R.id.ivVideo).tap()
        val player = (chat.getTopController() as MediaViewerController).view!!
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.tvVideo).visibility)
        assertEquals(View.GONE, player.findViewById<View>(R.id.ivPhoto).visibility)
    }

    @Test
    fun expiredMatchShowsTheRematchWhichExtendsItWithRocketBoost() {
        val ann = matched { me, ann ->
            ann.call("chat_write", "user_id", me.id, "text", "hi")
            // A rocket boost for Max is what lets the rematch below extend the match instead of
            // opening billing.
            rocket(me)
            server.expireMatch(me.id, ann.id)
        }
        val (chat, controller) = openChat(ExpiredDialogHolder::class.java)
        assertEquals(Mode.EXPIRED, controller.mode)
        assertTrue(chat.subtitle.startsWith("Expired"))
        assertEquals(View.GONE, chat.findViewById<View>(R.id.llInputContainer).visibility)
        // An expired chat hides the input and shows a single expired row in place of its history.
        assertTrue(controller.messagesAdapter.data.single() is ExpiredMessageEntry)
        chat.findViewById<View>(R.id.toolbar).tap() // an expired partner's profile does not open
        assertSame(controller, chat.getTopController())

        chat.findViewById<View>(R.id.btnRematch).tap()
        // Ann is told the match was extended, with Max as the match's user.
        assertEquals(myId, ann.event("dating_match_extended", 5000)!!.getAsJsonObject("match").getAsJsonObject("user").get("id").asLong)
        waitFor("extended") { controller.mode == Mode.LOCKED }
        assertTrue(chat.subtitle.startsWith("Chat ends in"))
        // After extension the history reloads and holds Ann's one "hi".
        waitFor("history again") { controller.messagesAdapter.itemCount == 1 && controller.messagesAdapter[0] is CommonMessageEntry }
    }

    @Test
    fun unlockAndFriendEventsSwitchTheChatsMode() {
        val ann = matched()
        val (chat, controller) = openChat()
        assertEquals(Mode.LOCKED, controller.mode)
        val me = meElsewhere()
        // Max writes from a second session and Ann replies, so both sides have written; that moves
        // the chat from LOCKED to UNLOCKED.
        me.call("chat_write", "user_id", ann.id, "text", "hey")
        ann.call("chat_write", "user_id", myId, "text", "hi")
        waitFor("unlocked") { controller.mode == Mode.UNLOCKED }
        assertEquals(app.getString(R.string.chat_text_chat_is_open), ShadowToast.getTextOfLatestToast())
        waitFor("chat open banner") { banner()?.contentView?.texts() == listOf(app.getString(R.string.chat_text_chat_is_open)) }
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.btnStory).visibility)

        // Once both sides have sent videos the mode moves on to MATCHED, and the last row is a
        // video.
        sendVideo(me, ann.id)
        sendVideo(ann, myId)
        waitFor("friends") { controller.mode == Mode.MATCHED }
        assertEquals(app.getString(R.string.chat_subtitle_expired), chat.subtitle)
        waitFor("match banner") { banner()!!.contentView.texts().contains(app.getString(R.string.notification_it_is_match_2, "Ann")) }
        assertTrue(controller.messagesAdapter.data.last() is VideoAttachMessageEntry)
    }

    @Test
    fun partnerRemovingTheChatClosesItAndDropsItFromTheList() {
        val ann = matched()
        val (chat, _) = openChat()
        // Ann removes the chat and blacklists Max; the open chat must close itself.
        ann.call("chat_remove", "user_id", myId, "blacklist", true)
        waitFor("closed") { chat.isFinishing }
        destroy(chat)
        // The chat is gone from the helper's match dialogs, and the list shows its empty state
        // with no rows.
        assertTrue(DialogsHelper.actualMatchDialogs.isEmpty)
        val dialogs = main.getTopController().view!!
        waitFor("empty list") { dialogs.findViewById<View>(R.id.llEmpty).visibility == View.VISIBLE }
        assertEquals(0, dialogs.findViewById<RecyclerView>(R.id.rvDialogs).adapter!!.itemCount)
    }

    @Test
    fun blockingFromThePartnersProfileRemovesTheChatAndClosesIt() {
        val ann = matched()
        val (chat, _) = openChat()
        chat.findViewById<View>(R.id.toolbar).tap()
        val details = (chat.getTopController() as UserDetailsController).view as ViewGroup
        val list = details.findViewById<RecyclerView>(R.id.recycler)
        waitFor("main photo") { list.findViewHolderForAdapterPosition(0) != null }
        // the white ⋮ lies over the main photo
        val dots = details.getChildAt(details.childCount - 1)
        val photo = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue("${rect(dots)} inside ${rect(photo)}", rect(photo).contains(rect(dots)))
        dots.tap()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1) // don't show again
        assertEquals(myId, ann.event("chat_removed", 5000)!!.get("user_id").asLong)
        waitFor("closed") { chat.isFinishing }
        // After blocking, a fresh like from Ann forms no match, so her chat list stays empty.
        ann.call("dating_like", "user_id", myId) // blocked: no new match
        assertEquals(0, ann.call("chat_list").getAsJsonArray("match_list").size())
    }

    @Test
    fun toolbarOpensThePartnersProfile() {
        matched()
        val (chat, controller) = openChat()
        chat.findViewById<View>(R.id.toolbar).tap()
        val details = chat.getTopController() as UserDetailsController
        waitFor("profile") { details.view!!.texts().any { it.startsWith("Ann") } }
        // Back closes the profile and returns to the chat controller.
        chat.onBackPressed()
        tick()
        assertSame(controller, chat.getTopController())
    }

    @Test
    fun newMessageBannerShowsOutsideTheChatsAndOpensTheChat() {
        val ann = matched()
        main = startApp(MainActivity::class.java)
        // Waiting for Ann in the user cache means the dialogs have loaded, so the banner can name
        // her.
        waitFor("dialogs") { DialogsHelper.userCache.containsKey(ann.id) }
        ann.call("chat_write", "user_id", myId, "text", "hi")
        waitFor("banner") { banner()?.contentView?.texts() == listOf(app.getString(R.string.notification_new_message, "Ann")) }
        banner()!!.contentView.tap()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, intent.component!!.className)
        // The banner opens ChatActivity with Ann passed in the "friend" extra.
        assertEquals(ann.id, intent.getParcelableExtra<com.lanlarel.android.data.User>("friend")!!.id)

        // with the dialogs on screen no banner shows
        main.findViewById<View>(Buttons.Dialogs.id).tap()
        // With the Dialogs tab showing, a new message must leave the latest popup unchanged.
        val shown = banner()
        ann.call("chat_write", "user_id", myId, "text", "still there?")
        idle(700)
        assertSame(shown, banner())
    }

    // ---- rules and error paths -----------------------------------------------------------------

    @Test
    fun rematchWithoutRocketBoostOpensBillingAndExtendsNothing() {
        val ann = matched { me, ann -> server.expireMatch(me.id, ann.id) }
        val (chat, _) = openChat(ExpiredDialogHolder::class.java)
        // Without a boost the rematch opens BillingActivity, and Ann gets no extension within 500
        // ms.
        chat.findViewById<View>(R.id.btnRematch).tap()
        assertEquals(BillingActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
        assertNull(ann.event("dating_match_extended", 500))
    }
}
