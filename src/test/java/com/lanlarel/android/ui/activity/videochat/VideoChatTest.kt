/*
 * Drives the random video chat from the Videochat tab against the test server. openChat signs in
 * Me, starts MainActivity, taps Start and returns the VideoChatActivity it launched. A second
 * user, Ann, joins by calling find_start. When the chat needs the other side's engine, a Partner
 * wraps Ann's client and dials once invited. Tests wait on chatMode moving through SEARCHING,
 * CONNECTING and VIDEOCHAT, and read Ann's pushed events to see what the app sent. Every Partner
 * made is closed after each test, whether it passed or failed.
 */
package com.lanlarel.android.ui.activity.videochat

import android.Manifest
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.platform.app.InstrumentationRegistry
import com.bluelinelabs.conductor.Conductor
import com.google.gson.JsonObject
import com.lanlarel.android.AppTestBase
import com.lanlarel.android.VoipPeer
import com.lanlarel.android.R
import com.lanlarel.android.adapters.MasksListAdapter
import com.lanlarel.android.ui.activity.main.MainActivity
import com.lanlarel.android.ui.controller.billing.BillingController
import com.lanlarel.android.utils.MasksManager
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.utils.ViewsHelper
import com.lanlarel.android.views.CrslBottomNavigation
import com.lanlarel.android.voip.Voip
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import stubserver.StubClient
import java.io.File
import java.time.Duration

/** Random video chat from the Videochat tab, with a second user whose own engine relays videochat_voip. */
class VideoChatTest : AppTestBase() {

    /** The partner: [VoipPeer], which calls the app's user when the server invites it. */
    inner class Partner(client: StubClient, myId: Long) : VoipPeer(client, myId) {
        init { partners += this }

        /** Takes the videochat_found the server pushed and, when invited, calls the app's user. */
        fun found() {
            // f keeps the first videochat_found taken, so later polls cannot replace it with null.
            var f: JsonObject? = null
            waitFor("partner found") { f = f ?: client.event("videochat_found", 0); f != null }
            uuid = f!!.get("videochat_uuid").asString
            // Only an invite makes this side dial; for any other type, found only records the
            // uuid.
            if (f!!.get("videochat_type").asString == "invite") dial()
        }
    }

    /**
     * Typed as VoipPeer so that any peer kind can be registered and closed.
     */
    private val partners = mutableListOf<VoipPeer>()

    @After
    fun stopPartners() = partners.forEach { it.close() }

    /** Clicks once the click lock (500 ms of the app's clock) is free. */
    private fun tap(v: View) {
        // 600 ms is more than the 500 ms lock, so the click lands even right after an earlier tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        v.performClick()
    }

    /** The texts of the latest in-app banner (it closes itself after 3 s). */
    private fun banner(): List<String> {
        // Depth-first walk that returns the text of each TextView found.
        fun View.texts(): List<String> = if (this is TextView) listOf(text.toString())
            else if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() } else emptyList()
        // With no popup shown yet, the result is an empty list rather than null.
        return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView?.texts().orEmpty()
    }

    /**
     * Returns the first view, depth first, whose text equals text exactly, or null if none
     * matches.
     */
    private fun View.withText(text: String): View? = if (this is TextView && this.text.toString() == text) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { g.getChildAt(it).withText(text) }.firstOrNull() }

    /** Signs in Me, starts the app and opens the video chat from the Videochat tab with all permissions. */
    private fun openChat(tutorialDone: Boolean = true, boost: Boolean = false): Pair<VideoChatActivity, Long> {
        // The id is read before the account is saved and is returned, because tests need it for
        // the partner and for server calls.
        val me = user("Me", 1)
        val myId = me.id
        // The boost is bought for the account before it is saved and the app starts.
        if (boost) rocket(me)
        saveAccount(me)
        // Set before the app starts, so the chat screen opens with or without the tutorial; with
        // false, the search waits for Continue.
        Prefs.Tutorial.isVideochatTutorialFinish = tutorialDone
        // Location, camera and microphone are granted up front, so no permission prompt stands
        // between the Start tap and the chat screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val main = startApp(MainActivity::class.java)
        main.findViewById<View>(CrslBottomNavigation.Buttons.Videochat.id).performClick()
        tap(main.findViewById(R.id.btnStart))
        // Pauses MainActivity as a real launch of the chat screen would; Robolectric does not do
        // this on its own.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main) // covered by the chat screen
        // The chat screen comes from the intent MainActivity started, not from a fresh launch.
        return open(VideoChatActivity::class.java, shadowOf(main).nextStartedActivity) to myId
    }

    @Test
    fun randomChatFromSearchToEnd() {
        val ann = user("Ann")
        // Ann searches before Me, so the server has a candidate as soon as Me's search starts.
        ann.call("find_start")
        val (vc, myId) = openChat()
        assertEquals(ChatMode.SEARCHING, vc.chatMode)
        val partner = Partner(ann, myId)
        partner.found()
        waitFor("partner found") { vc.chatMode != ChatMode.SEARCHING }
        assertEquals("Ann", vc.partnerName.text.toString())
        waitFor("video chat") { vc.chatMode == ChatMode.VIDEOCHAT }
        // The countdown shows under a minute as 0:ss.
        waitFor("countdown") { vc.tvTimer.text.matches(Regex("0:\\d\\d")) }
        val started = vc.tvTimer.text.toString()
        // Texts of the same 0:ss form compare as strings in the same order as their values, for
        // example "0:58" < "0:59", so a smaller text means time went down.
        waitFor("a second less") { vc.tvTimer.text.toString() < started }

        tap(vc.tooltipAddTime)
        assertNotNull(ann.event("videochat_prolonged", 5_000))
        // After prolonging, any 1:ss above 1:00 counts, for example "1:29" > "1:00".
        waitFor("prolonged") { vc.tvTimer.text.toString() > "1:00" }

        ann.call("chat_add")
        waitFor("liked me banner") { vc.getString(R.string.notification_likes_me_1, "Ann") in banner() }
        tap(vc.btnLike)
        // Ann liked Me first, so Me's like makes a match. The avatars and the match banner must
        // both show.
        waitFor("match") { vc.matchAvatars.visibility == View.VISIBLE && vc.getString(R.string.notification_it_is_match_2, "Ann") in banner() }

        ann.call("videochat_write", "text", "hello")
        waitFor("message in") { vc.messagesAdapter.itemCount == 1 }
        vc.etMessage.setText("hi there")
        // a finger on Send, so the test fails while another view lies over it
        idle(600)
        touch(vc, rect(vc.btnSendMessage))
        assertEquals("hi there", ann.event("videochat_write", 5_000)!!.get("text").asString)
        // Two items: Ann's message and the one Me just sent.
        assertEquals(2, vc.messagesAdapter.itemCount)
        // each message fades 8 s after it is shown, also one shown in a row used before
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // The 10 s idle is past the 8 s fade, so the list must be empty.
        waitFor("faded") { vc.messagesAdapter.itemCount == 0 }
        ann.call("videochat_write", "text", "again")
        // The same adapter row is reused for the new message, which must fade again on its own
        // timer.
        waitFor("second message in") { vc.messagesAdapter.itemCount == 1 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        waitFor("faded again") { vc.messagesAdapter.itemCount == 0 }

        vc.renderingSurface!!.setSurfaceTexture(SurfaceTexture(0))
        tap(vc.btnReport)
        val reasons = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Picks the first reason, so the report is expected with reason 0.
        reasons.performItemClick(reasons, 0, 0)
        // Each report row is compared as reporter id, reported id, reason.
        waitFor("report") { server.reports().any { it[0] == myId && it[1] == ann.id && it[2] == 0L } }

        tap(vc.btnSkip)
        // Skipping sends Ann a videochat_reset before the app searches again.
        assertNotNull(ann.event("videochat_reset", 5_000))
        waitFor("searching again") { vc.chatMode == ChatMode.SEARCHING }
        idle(700)
        ann.call("find_start")
        partner.found()
        waitFor("second chat") { vc.chatMode == ChatMode.VIDEOCHAT }
        ann.call("videochat_reset")
        // Ann leaving by videochat_reset ends this second chat and closes the screen rather than
        // searching again.
        waitFor("partner left") { vc.isFinishing }
    }

    @Test
    fun masksPickDownloadAndSelect() {
        // Cleared so that the count of 3 can only come from the server at this start.
        MasksManager.masks.clear() // a fresh process: the list comes from the server at start
        val (vc, _) = openChat()
        waitFor("mask list") { MasksManager.masks.size() == 3 }
        tap(vc.btnMasks)
        waitFor("picker") { vc.rvMasks.visibility == View.VISIBLE && vc.btnMasks.visibility != View.VISIBLE }
        val adapter = vc.rvMasks.adapter as MasksListAdapter
        // Two fixed rows come before the three server masks. Row 0 closes the picker, row 1 clears
        // the mask, and row 2 is the first mask.
        assertEquals(2 + 3, adapter.itemCount)
        val mask = adapter.data[2]
        waitFor("mask rows") { vc.rvMasks.findViewHolderForAdapterPosition(2) != null }
        tap(vc.rvMasks.findViewHolderForAdapterPosition(2)!!.itemView)
        waitFor("downloaded") { mask.isDownloaded }
        // After download the mask's json is unpacked on disk and its zip is gone.
        assertTrue(File(mask.jsonPath).isFile && !File(mask.zipPath).exists())
        assertTrue(mask.isChecked)
        val row = vc.rvMasks.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.ivMask)
        // The row's background is compared by identity with the shared white drawable that marks
        // the applied mask.
        waitFor("mask applied") { row.background === ViewsHelper.videochatControlsWhite }

        tap(vc.rvMasks.findViewHolderForAdapterPosition(1)!!.itemView)
        // Tapping row 1 unchecks the mask picked before.
        assertFalse(mask.isChecked)
        tap(vc.rvMasks.findViewHolderForAdapterPosition(0)!!.itemView)
        waitFor("picker closed") { vc.rvMasks.visibility != View.VISIBLE && vc.btnMasks.visibility == View.VISIBLE }
    }

    @Test
    fun firstRunShowsTutorialAndSearchesOnlyAfterContinue() {
        val ann = user("Ann")
        ann.call("find_start")
        val (vc, _) = openChat(tutorialDone = false)
        assertTrue(vc.tutorialContainer.isShown)
        idle(1000)
        // A second of waiting with the tutorial open finds Ann no partner, so no search was
        // started.
        assertNull(ann.event("videochat_found", 0))
        tap(vc.tutorialContainer.withText(vc.getString(R.string.continue_button))!!)
        // Continue stores the tutorial as finished before the search starts.
        assertTrue(Prefs.Tutorial.isVideochatTutorialFinish)
        waitFor("search") { ann.event("videochat_found", 0) != null }
    }

    @Test
    fun searchRefusedByTheServerShowsTheErrorAndOkLeaves() {
        val (vc, myId) = openChat(tutorialDone = false)
        // The block is set after the screen opened but before Continue, so the search request
        // itself is refused.
        server.setBlockingStatus(myId, "block")
        tap(vc.tutorialContainer.withText(vc.getString(R.string.continue_button))!!)
        waitFor("alert") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(vc.getString(R.string.user_banned), alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The alert's OK button closes the chat screen.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("left") { vc.isFinishing }
    }

    @Test
    fun partnerRejectingBeforeTheStartMeansANewSearch() {
        val ann = user("Ann")
        ann.call("find_start")
        val (vc, _) = openChat()
        // CONNECTING is the state right after a partner is found.
        waitFor("partner found") { vc.chatMode == ChatMode.CONNECTING }
        ann.call("videochat_reset")
        waitFor("searching") { vc.chatMode == ChatMode.SEARCHING }
        ann.call("find_start")
        // A rejection before the chat starts leads to a new search instead of closing the screen,
        // so a second search by Ann is paired again.
        waitFor("found again") { vc.chatMode == ChatMode.CONNECTING }
        assertFalse(vc.isFinishing)
    }

    @Test
    fun blankMessageIsNotSentAndPartnerDisconnectingEndsTheChat() {
        val ann = user("Ann")
        ann.call("find_start")
        val (vc, myId) = openChat()
        Partner(ann, myId).found()
        waitFor("video chat") { vc.chatMode == ChatMode.VIDEOCHAT }
        vc.etMessage.setText("   ")
        tap(vc.btnSendMessage)
        // A blank text adds no item and sends nothing. Ann gets no videochat_write within 500 ms.
        assertEquals(0, vc.messagesAdapter.itemCount)
        assertNull(ann.event("videochat_write", 500))
        // Ann's client closing is seen by the app as the partner leaving.
        ann.close()
        waitFor("chat ended") { vc.isFinishing }
    }

    @Test
    fun closingWhileSearchingStopsTheSearchAndSocketCloseLeaves() {
        val (vc, _) = openChat()
        tap(vc.btnCloseChat)
        // Closing while searching finishes the screen at once.
        assertTrue(vc.isFinishing)
        val ann = user("Ann")
        ann.call("find_start")
        // Ann is found by nobody within a second, which shows the app's search was stopped.
        assertNull(ann.event("videochat_found", 1000))

        val (vc2, _) = openChat()
        waitFor("searching") { vc2.chatMode == ChatMode.SEARCHING }
        // Stopping the server closes the app's socket, which alone must close the screen.
        server.stop()
        waitFor("socket closed") { vc2.isFinishing }
    }

    @Test
    fun facesBothWaysAndSpeaker() {
        val ann = user("Ann")
        ann.call("find_start")
        val (vc, myId) = openChat()
        Partner(ann, myId).found()
        waitFor("video chat") { vc.chatMode == ChatMode.VIDEOCHAT }
        // When the chat starts, the app tells the partner that its own face is seen.
        assertTrue(ann.event("videochat_face_changed", 5_000)!!.get("existent").asBoolean)
        ann.call("videochat_face", "existent", false)
        // Ann's face reported missing shows the partner face hint, and reporting it present hides
        // the hint again.
        waitFor("partner's face hint") { vc.partnerFaceContainer.visibility == View.VISIBLE }
        ann.call("videochat_face", "existent", true)
        waitFor("partner's face back") { vc.partnerFaceContainer.visibility != View.VISIBLE }
        // the engine's face detector sees no face in the own camera
        ReflectionHelpers.callInstanceMethod<Unit>(Voip.instance, "FaceDetectorResultChanged", ClassParameter.from(Int::class.javaPrimitiveType, 0))
        // A result of 0 from the engine's face detector shows the own face hint.
        waitFor("own face hint") { vc.myFaceExistHint.visibility == View.VISIBLE }
        // The app passes the lost face on to Ann as existent false.
        assertFalse(ann.event("videochat_face_changed", 5_000)!!.get("existent").asBoolean)
        tap(vc.btnSpeaker)
        // The speaker button turns the chat's audio off.
        assertFalse(vc.isAudioEnabled)
    }

    @Test
    fun genderFilterInTheChatKeepsTheRocketGate() {
        val (vc, _) = openChat()
        tap(vc.btnFilter)
        // Attaching to the screen's routerRoot gives access to the controllers the screen pushes
        // there.
        val router = Conductor.attachRouter(vc, vc.routerRoot, null)
        waitFor("filter dialog") { router.backstackSize == 1 }
        tap(router.backstack.last().controller().view!!.findViewById(R.id.btnFemale))
        waitFor("rocket billing") { router.backstack.last().controller() is BillingController }
        // Without a boost, picking a gender opens billing and the saved filter stays 0.
        assertEquals(0, Prefs.Global.genderFilterType)
    }

    @Test
    fun genderFilterWithRocketBoostPairsOnlyTheChosenGender() {
        val bob = user("Bob", 1)
        bob.call("find_start")
        Prefs.Global.genderFilterType = 2 // women, as the filter dialog saves it with a boost
        val (vc, _) = openChat(boost = true)
        // 1.5 s of searching is long enough for a wrong pairing to appear. Bob gets no
        // videochat_found and the app is still searching.
        idle(1500)
        assertNull("a man is not paired", bob.event("videochat_found", 0))
        assertEquals(ChatMode.SEARCHING, vc.chatMode)
        bob.call("find_stop")
        user("Ann").call("find_start")
        // Once Bob stops and Ann searches, the filter lets Ann be paired.
        waitFor("a woman is") { vc.chatMode != ChatMode.SEARCHING }
    }
}
