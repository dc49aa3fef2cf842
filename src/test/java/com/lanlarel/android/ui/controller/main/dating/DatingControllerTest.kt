/*
 * Exercises the dating tab of MainActivity end to end against the stub server: loading and empty
 * states, location permission and position, swipes and buttons, matches, super likes, reports,
 * tutorials and the hidden-profile panel. Each test seeds other users through StubClient and
 * creates and stores the device's own account with me. It then starts MainActivity and waits until
 * the cards are both in the adapter and laid out. Results are checked on screen through panels,
 * card views and the full-screen router's top controller, and on the server by reading profiles as
 * another user or by waiting for that user's events.
 */
package com.lanlarel.android.ui.controller.main.dating

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.conductor.Router
import com.lanlarel.android.AppTestBase
import com.lanlarel.android.R
import com.lanlarel.android.data.User
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.ui.activity.main.MainActivity
import com.lanlarel.android.ui.activity.messages.ChatActivity
import com.lanlarel.android.ui.base.BaseController
import com.lanlarel.android.ui.controller.billing.BillingController
import com.lanlarel.android.ui.controller.main.videochat.VideochatController
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.utils.dating.DatingHelper
import com.lanlarel.android.views.RecyclerListView
import com.lanlarel.android.views.WaveView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import stubserver.StubClient
import java.time.Duration

/** The Dating tab from the app's start: cards, location, like / dislike / super like, match, report, tutorials, visibility. */
class DatingControllerTest : AppTestBase() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val locationManager get() = app.getSystemService(LocationManager::class.java)
    /**
     * This is set by every call to me and read later to sign in again as the same account. It is
     * lateinit, so reading it before me runs throws.
     */
    private lateinit var phone: String

    @Before
    fun tutorialsSeen() {
        // All five flags are set before each test, so tutorial sheets and the auto-swipe demo stay
        // out of the flows. The tutorial test clears them again.
        Prefs.Tutorial.isAutoSwipeFinish = true
        Prefs.Tutorial.isLeftFinish = true
        Prefs.Tutorial.isRightFinish = true
        Prefs.Tutorial.isSuperLikeFinish = true
        Prefs.Tutorial.isSwipeDownFinish = true
    }

    /** Moves the clock past the app's click lock (500 ms) and runs the main looper. */
    private fun tick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    /**
     * The first tick gets past the click lock left by an earlier tap, and the second runs the work
     * the click posted.
     */
    private fun View.tap() { tick(); performClick(); tick() }

    /** Signs Max up, lets [setUp] act as him, stores his account and gives the device a position. */
    private fun me(permission: Boolean = true, setUp: (StubClient) -> Unit = {}): User {
        // The order matters: sign-up, then setUp, then permission, then position, then save.
        // Settings, likes or coins added by setUp are therefore on the server before the app
        // loads. With permission false, fine location stays denied for the permission tests.
        phone = phone()
        val client = StubClient(server).signUp(phone, "Max", "1990-01-01", 1)
        setUp(client)
        if (permission) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locationManager).simulateLocation(fix(55.75, 37.62))
        return saveAccount(client)
    }

    private fun fix(lat: Double, lon: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lon; time = System.currentTimeMillis()
    }

    private fun coins(client: StubClient, count: Int) {
        // A paid order is registered under a token tied to this client, then
        // my_add_coin_from_payment redeems it. For example, coins(it, 10) followed by one super
        // like leaves 9 in the swipe test.
        server.markPaid("coins-${client.id}", "order-${client.id}")
        client.call("my_add_coin_from_payment", "store_pack_android_id", "coins_$count", "verify_token", "coins-${client.id}")
    }

    private val MainActivity.cards get() = findViewById<RecyclerListView>(R.id.rvCards)
    /**
     * toList copies the adapter's data, so later changes to the stack do not alter a list a test
     * is iterating.
     */
    private val MainActivity.users get() = (cards.adapter as com.lanlarel.android.adapters.DatingUsersAdapter).data.toList()
    /**
     * A panel counts as shown only when it is VISIBLE. INVISIBLE and GONE both read as false.
     */
    private fun MainActivity.panel(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** The top of the full-screen router. */
    private val MainActivity.screen: BaseController?
        get() = (MainActivity::class.java.getDeclaredField("fullScreenRouter").apply { isAccessible = true }
            .get(this) as Router).backstack.lastOrNull()?.controller() as BaseController?

    private fun startDating(cards: Int): MainActivity {
        val main = startApp(MainActivity::class.java)
        // Both counts must match, because the adapter can hold the users before the cards are laid
        // out as children.
        waitFor("$cards cards") { main.users.size == cards && main.cards.childCount == cards }
        return main
    }

    /** A row of the top card's own list, scrolled into view: the main photo first, the action row last. */
    private fun MainActivity.topRow(last: Boolean): View {
        // Each card holds its own RecyclerView: row 0 is the main photo and the last row is the
        // action row.
        val list = cards.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.recycler)
        val row = if (last) list.adapter!!.itemCount - 1 else 0
        // Scrolling and then ticking lays the row out. Without this, an off-screen row has no
        // holder and the !! throws.
        list.scrollToPosition(row)
        tick()
        return list.findViewHolderForAdapterPosition(row)!!.itemView
    }

    private fun MainActivity.button(id: Int): View = topRow(true).findViewById(id)

    /** Drags the top card by hand by ([dx], [dy]) and lets it go. */
    private fun MainActivity.drag(dx: Float, dy: Float = 0f) {
        val (x, y) = cards.width / 2f to cards.height / 2f
        val start = SystemClock.uptimeMillis()
        cards.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0))
        // Ten moves 16 ms apart each add a tenth of the offset. For example, dx 600 gives x+60,
        // x+120 and so on up to x+600. The up event at 176 ms lands at the full offset.
        for (i in 1..10) cards.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 16, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0))
        cards.dispatchTouchEvent(MotionEvent.obtain(start, start + 176, MotionEvent.ACTION_UP, x + dx, y + dy, 0))
        tick()
    }

    /** Answers the app's pending permission request as the system's dialog does. */
    private fun MainActivity.answer(grant: Boolean) {
        val ask = shadowOf(this).nextStartedActivityForResult
        // The permission request shows up as an activity started for a result. Its names extra
        // must hold only fine location.
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), ask.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!.toList())
        // The grant is made before the result arrives, so a permission check the app makes on
        // receiving it sees the new state.
        if (grant) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(this).receiveResult(ask.intent, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED)))
    }

    /**
     * The profile is read as the viewer sees it. Fields such as is_liked_me and distance describe
     * the profiled user relative to the viewer.
     */
    private fun profile(viewer: StubClient, id: Long) = viewer.call("user_profile", "user_id", id).getAsJsonObject("user")

    @Test
    fun cardsFromDatingListStackUpAfterTheLoadingPanel() {
        val ann = user("Ann")
        val bea = user("Bea")
        me()
        // The server holds the dating_list answer until countDown, so the loading panel can be
        // seen before any card arrives.
        val answer = server.hold("dating_list")
        val main = startApp(MainActivity::class.java)
        // the loading panel shows while the list is on its way, the cards once it has come
        waitFor("loading panel") { main.panel(R.id.flLoading) }
        answer.countDown()
        waitFor("cards") { main.cards.childCount == 2 }
        idle(300)
        assertFalse(main.panel(R.id.flLoading))
        assertFalse(main.panel(R.id.llEmpty))
        assertEquals(setOf(ann.id, bea.id), main.users.map { it.id }.toSet())
        // the first card lies on top at full size, the second under it, smaller
        val top = main.cards.getChildAt(1)
        assertEquals(0, main.cards.getChildAdapterPosition(top))
        assertEquals(1f, top.scaleX)
        assertEquals(0.92f, main.cards.getChildAt(0).scaleX, 0.001f)
        val name = main.topRow(false).findViewById<TextView>(R.id.tvNameAge)
        assertTrue(name.text.startsWith(main.users[0].name + ","))
    }

    @Test
    fun nobodyAroundShowsTheEmptyPanelThatLeadsToVideoChat() {
        me()
        val main = startApp(MainActivity::class.java)
        waitFor("empty panel") { main.panel(R.id.llEmpty) }
        main.findViewById<View>(R.id.btnGoToVideochat).tap()
        assertTrue(main.getTopController() is VideochatController)
    }

    @Test
    fun lostYouUntilLocationIsAllowedThenThePositionIsSentAndCardsLoad() {
        val ann = user("Ann")
        // The other user's position is 0.01 degrees of latitude north of the device's later fix,
        // about 1.1 km. That is why the distance check below expects 1000 to 1200 m.
        ann.call("my_position", "latitude", 55.76, "longitude", 37.62)
        val me = me()
        // With location disabled there is no fix, so the lost-you panel shows, no cards load and
        // lastLocation stays invalid.
        shadowOf(locationManager).setLocationEnabled(false)
        val main = startApp(MainActivity::class.java)
        waitFor("lost you") { main.panel(R.id.llLostYou) }
        assertTrue(main.users.isEmpty())
        assertFalse(Prefs.Global.lastLocation.isValid())

        shadowOf(locationManager).setLocationEnabled(true)
        shadowOf(locationManager).simulateLocation(fix(55.75, 37.62))
        // Once location is enabled and a fix is simulated, the allow-location tap gets the
        // position. Prefs stores it as floats, so the checks compare 55.75f and 37.62f.
        main.findViewById<View>(R.id.btnAllowLocation).tap()
        waitFor("cards") { main.users.isNotEmpty() }
        assertEquals(55.75f, Prefs.Global.lastLocation.lat)
        assertEquals(37.62f, Prefs.Global.lastLocation.lon)
        waitFor("my_position") { profile(ann, me.id).get("distance").asLong in 1000..1200 }
        idle(300)
        assertFalse(main.panel(R.id.llLostYou))
    }

    @Test
    fun withoutThePermissionTheAppAsksAndLostYouStaysUntilItIsGranted() {
        user("Ann")
        me(permission = false)
        val main = startApp(MainActivity::class.java)
        waitFor("lost you") { main.panel(R.id.llLostYou) }
        // A denied first request must leave the lost-you panel up with no cards.
        main.answer(grant = false)
        idle(300)
        assertTrue(main.panel(R.id.llLostYou))
        assertTrue(main.users.isEmpty())

        main.findViewById<View>(R.id.btnAllowLocation).tap() // asks again
        main.answer(grant = true)
        waitFor("cards") { main.users.size == 1 }
    }

    @Test
    fun swipesAndButtonsLikeDislikeAndSuperLike() {
        val others = listOf(user("Ann"), user("Bea"), user("Cat"), user("Dee"))
        // Four users are seeded and three cards are expected at first, but all four are answered
        // before the stack empties. next maps the current top card back to its StubClient so the
        // server side can be checked.
        val me = me { coins(it, 10) }
        val main = startDating(3)
        fun next() = others.first { it.id == main.users[0].id }

        var other = next()
        // Dragging right by 0.6 of the width counts as a like, seen from the other user as
        // is_liked_me on this account.
        main.drag(main.cards.width * 0.6f) // by hand, to the right
        waitFor("like") { profile(other, me.id).get("is_liked_me").asBoolean }
        other = next()
        main.drag(-main.cards.width * 0.6f) // by hand, to the left
        // The dislike is checked only by the card leaving. The final count covers the server side.
        waitFor("card gone") { main.users.none { it.id == other.id } }
        other = next()
        main.button(R.id.btnUserActionLike).tap()
        waitFor("button like") { profile(other, me.id).get("is_liked_me").asBoolean }
        other = next()
        main.button(R.id.btnUserActionSuperLike).tap()
        // event waits up to 5000 ms for the super-like event, whose user must be this account.
        assertEquals(me.id, other.event("dating_super_liked", 5000)!!.getAsJsonObject("user").get("id").asLong)
        // One super like costs one coin: 10 becomes 9.
        waitFor("coins spent") { CrslAccountManager.get().coins == 9 }
        waitFor("empty") { main.users.isEmpty() && main.panel(R.id.llEmpty) }
        // every card answered: two likes, the super like and the dislike
        val list = StubClient(server).signIn(phone).call("dating_list").getAsJsonArray("user_list")
        assertEquals(0, list.size())
        assertEquals(2, others.count { profile(it, me.id).get("is_liked_me").asBoolean && !profile(it, me.id).get("is_super_liked_me").asBoolean })
    }

    @Test
    fun likingSomeoneWhoLikedMeOpensTheMatchSheetAndChatNowOpensTheChat() {
        val ann = user("Ann")
        val bea = user("Bea")
        // One user likes this account before the app starts. The other likes it after her card is
        // shown, through the dating_liked event.
        me { ann.call("dating_like", "user_id", it.id) }
        val main = startDating(2)
        // Bea likes me while her card is already shown: the event names her
        bea.call("dating_like", "user_id", CrslAccountManager.get().id)
        waitFor("dating_liked") { bea.id in DatingHelper.likedMeUsers }
        // The top card is the first user, and the like button acts on the top card. So each pass
        // likes the expected user, who already liked this account, and the match sheet opens.
        for (expected in main.users.toList()) {
            main.button(R.id.btnUserActionLike).tap()
            waitFor("match sheet") { sheet() != null }
            val match = sheet()!!
            assertNotNull(match.findViewById<View>(R.id.matchStepper))
            waitFor("waves") { match.findViewById<WaveView>(R.id.vWaves)!!.waveScale1 > 0f }
            match.findViewById<View>(R.id.btnChatNow)!!.tap()
            // Chat now closes the sheet and starts ChatActivity with the matched user as the
            // friend extra.
            assertFalse(match.isShowing)
            val chat = shadowOf(main).nextStartedActivity
            assertEquals(ChatActivity::class.java.name, chat.component!!.className)
            assertEquals(expected.id, chat.getParcelableExtra<User>("friend")!!.id)
        }
        // A match sends dating_matched to both liked users.
        assertTrue(ann.event("dating_matched", 5000) != null && bea.event("dating_matched", 5000) != null)
    }

    @Test
    fun dislikingSomeoneWhoLikedMeShowsNoMatch() {
        val ann = user("Ann")
        val me = me()
        val main = startDating(1)
        ann.call("dating_like", "user_id", me.id) // the dating_liked event puts her among those who liked me
        waitFor("dating_liked") { ann.id in DatingHelper.likedMeUsers }
        main.button(R.id.btnUserActionDislike).tap()
        waitFor("card gone") { main.users.isEmpty() }
        idle(300)
        // A dislike of someone who liked this account opens no sheet and sends no dating_matched
        // within 300 ms.
        assertEquals(null, sheet())
        assertEquals(null, ann.event("dating_matched", 300))
    }

    @Test
    fun superLikeNeedsTheButtonAndCoinsElseTheCoinStoreOpensAndTheCardStays() {
        val ann = user("Ann")
        me()
        val main = startDating(1)
        // An upward drag is not a super like, and the card stays.
        main.drag(0f, -main.cards.height * 0.6f) // up by hand: not a way to super like
        // The account has no coins, so the stack's super-like button opens the coin store instead
        // of sending a super like.
        main.findViewById<View>(R.id.btnCardSuperLike).tap()
        assertTrue(main.screen is BillingController)
        assertEquals(app.getString(R.string.billing_coin_title), main.screen!!.view!!.findViewById<TextView>(R.id.tvToolbarTitle).text.toString())
        idle(300)
        assertEquals(listOf(ann.id), main.users.map { it.id })
        assertEquals(null, ann.event("dating_super_liked", 300))
    }

    @Test
    fun superLikeArrivingWhileBrowsingJoinsTheStackWithItsBanner() {
        user("Bea")
        val me = me()
        val main = startDating(1)
        val ann = user("Ann")
        coins(ann, 10)
        // The second user is created after the list has loaded. Her paid super like pushes her
        // card into the stack while the user is browsing.
        ann.call("dating_like", "user_id", me.id, "is_super", true)
        waitFor("super-liker's card") { main.users.size == 2 && main.cards.childCount == 2 }
        // The new card goes in below the current top, at position 1, and its main photo row shows
        // the super-liked banner.
        assertEquals(ann.id, main.users[1].id)
        val card = main.cards.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RecyclerView>(R.id.recycler)
        assertEquals(View.VISIBLE, card.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.flSuperLikedYou).visibility)
    }

    @Test
    fun reportPicksAReasonTheCardLeavesAndTheNextSwipeCountsAgain() {
        val ann = user("Ann")
        val bea = user("Bea")
        val me = me()
        val main = startDating(2)
        val reported = main.users[0].id
        main.button(R.id.btnReportUser).tap()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.resources.getStringArray(R.array.dating_report_reasons).toList(),
            (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it) })
        // Picking list item 1 is recorded on the server as reason 2, in the record of reporter,
        // reported and reason.
        dialog.listView.performItemClick(null, 1, 1)
        waitFor("card gone") { main.users.size == 1 }
        waitFor("report") { server.reports().any { it.contentEquals(longArrayOf(me.id, reported, 2)) } }
        // the next swipe is a plain like again
        val next = listOf(ann, bea).first { it.id != reported }
        main.button(R.id.btnUserActionLike).tap()
        waitFor("like") { profile(next, me.id).get("is_liked_me").asBoolean }
    }

    @Test
    fun tutorialsDemoTheSwipeThenExplainEachSideAndUnlockTheSuperLike() {
        Prefs.Tutorial.isAutoSwipeFinish = false
        Prefs.Tutorial.isLeftFinish = false
        Prefs.Tutorial.isRightFinish = false
        Prefs.Tutorial.isSuperLikeFinish = false
        Prefs.Tutorial.isSwipeDownFinish = false
        listOf(user("Ann"), user("Bea"), user("Cat"), user("Dee"))
        me()
        val main = startDating(3)
        val top = main.cards.findViewHolderForAdapterPosition(0)!!.itemView
        // The stack's super-like button stays hidden until the right-swipe tutorial has run.
        assertFalse(main.findViewById<View>(R.id.btnCardSuperLike).isShown)
        // 2 s after the load the top card moves aside and back by itself (frames paced by the clock, drawn as the host would)
        ShadowChoreographer.setPaused(true)
        val canvas = Canvas(Bitmap.createBitmap(main.cards.width, main.cards.height, Bitmap.Config.ARGB_8888))
        var moved = false
        // Each poll draws the stack, so the paused choreographer's frames advance. moved latches
        // once translationX leaves 0, and the wait ends when it is back at 0.
        waitFor("demo") { main.cards.draw(canvas); moved = moved || top.translationX != 0f; moved && top.translationX == 0f }
        // The demo removes no card.
        assertEquals(3, main.users.size)

        // a tap on the main photo nudges the card's list down
        val list = top.findViewById<RecyclerView>(R.id.recycler)
        var nudged = false
        main.topRow(false).tap()
        // nudged latches, because the list may scroll back before the next poll.
        waitFor("nudge") { nudged = nudged || list.computeVerticalScrollOffset() > 0; nudged }

        main.button(R.id.btnUserActionDislike).tap()
        waitFor("left sheet") { sheet() != null }
        assertEquals(app.getString(R.string.dating_tutorial_left_title), sheet()!!.findViewById<TextView>(R.id.tvTitle)!!.text.toString())
        sheet()!!.findViewById<View>(R.id.btnGotIt)!!.tap()
        // The first dislike shows the left tutorial. Got it marks both the left tutorial and the
        // auto-swipe demo done.
        assertTrue(Prefs.Tutorial.isLeftFinish && Prefs.Tutorial.isAutoSwipeFinish)

        main.button(R.id.btnUserActionLike).tap()
        waitFor("right sheet") { sheet() != null }
        assertEquals(app.getString(R.string.dating_tutorial_right_title), sheet()!!.findViewById<TextView>(R.id.tvTitle)!!.text.toString())
        // After the right tutorial sheet opens, the card's own super-like button is shown.
        assertTrue(main.cards.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnCardSuperLike).isShown)
        sheet()!!.findViewById<View>(R.id.btnGotIt)!!.tap()
        // Closing the right sheet opens the super-like tutorial full screen and marks the right
        // and super-like tutorials done.
        assertTrue(main.screen is SuperLikeTutorialController)
        assertTrue(Prefs.Tutorial.isRightFinish && Prefs.Tutorial.isSuperLikeFinish)
        main.screen!!.view!!.findViewById<View>(R.id.btnGotIt).tap()
        // Its Got it empties the full-screen backstack, so screen reads null.
        assertEquals(null, main.screen)
    }

    @Test
    fun hiddenProfileShowsItsPanelAndMakeVisibleTellsTheServer() {
        val ann = user("Ann")
        // The account is hidden before it is saved, so the app starts with the hidden panel.
        val me = me { it.call("dating_setting", "age_min", 18, "age_max", 70, "gender", 0, "is_hided", true) }
        val main = startApp(MainActivity::class.java)
        assertTrue(main.panel(R.id.flProfileHidden))
        main.findViewById<View>(R.id.btnDisableInvisibility).tap()
        idle(300)
        assertFalse(main.panel(R.id.flProfileHidden))
        assertFalse(CrslAccountManager.get().datingSetting!!.isHidden)
        // The change is checked locally in the stored setting and on the server through another
        // user's view of the profile.
        waitFor("dating_setting") { !profile(ann, me.id).getAsJsonObject("dating_setting").get("is_hided").asBoolean }
    }
}
