/*
 * Tests the liked-me screen, opened from the tile in the dialogs tab. start seeds three users who
 * like the account, plus a mutual like with one of them, then opens the dialogs tab, taps the tile
 * and waits for the LikedMeController grid. Without rocket the grid shows a header and locked
 * photos, and the header leads to rocket billing. With rocket each card is a DatingLikedMeView.
 * Its like, dislike, undo and profile-sheet actions are checked on screen and against
 * dating_liked_list, read through a fresh sign-in with the same phone.
 */
package com.lanlarel.android.ui.controller.main.dating

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.conductor.Router
import com.lanlarel.android.AppTestBase
import com.lanlarel.android.R
import com.lanlarel.android.ui.activity.main.MainActivity
import com.lanlarel.android.ui.base.BaseController
import com.lanlarel.android.ui.controller.billing.BillingController
import com.lanlarel.android.views.CrslBottomNavigation.Buttons
import com.lanlarel.android.views.CrslLikedMeImageView
import com.lanlarel.android.views.DatingLikedMeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubClient
import java.time.Duration

/** Who liked me, from the liked-me tile of the Dialogs tab. */
class LikedMeControllerTest : AppTestBase() {
    private fun tick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    private fun View.tap() { tick(); performClick(); tick() }

    private val MainActivity.screen: BaseController?
        get() = (MainActivity::class.java.getDeclaredField("fullScreenRouter").apply { isAccessible = true }
            .get(this) as Router).backstack.lastOrNull()?.controller() as BaseController?

    private fun <T : View> View.all(cls: Class<T>): List<T> =
        (if (cls.isInstance(this)) listOf(cls.cast(this)!!) else emptyList()) +
            ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(cls) } } ?: emptyList())

    /** Ann and Cat like Max; Max and Bob matched, so the dialogs list has a row beside the liked-me tile. */
    private fun start(rocket: Boolean): Triple<MainActivity, LikedMeController, String> {
        val (ann, bob, cat) = listOf(user("Ann"), user("Bob"), user("Cat"))
        val phone = phone()
        val me = StubClient(server).signUp(phone, "Max", "1990-01-01", 1)
        listOf(ann, bob, cat).forEach { it.call("dating_like", "user_id", me.id) }
        me.call("dating_like", "user_id", bob.id)
        // With rocket true, rocket is called on the account before it is saved and the app starts.
        if (rocket) rocket(me)
        saveAccount(me)
        val main = startApp(MainActivity::class.java)
        main.findViewById<View>(Buttons.Dialogs.id).tap()
        val dialogs = main.getTopController()
        waitFor("liked-me tile") { dialogs.view!!.all(CrslLikedMeImageView::class.java).isNotEmpty() }
        dialogs.view!!.all(CrslLikedMeImageView::class.java)[0].tap()
        val likedMe = main.screen as LikedMeController
        // The wait needs at least two children: the header and one cell, or the two cards.
        waitFor("grid") { likedMe.view!!.findViewById<RecyclerView>(R.id.recycler).childCount >= 2 }
        return Triple(main, likedMe, phone)
    }

    /**
     * likedList returns a set of names, so the server's order does not matter.
     */
    private fun likedList(phone: String) =
        StubClient(server).signIn(phone).call("dating_liked_list").getAsJsonArray("user_list").map { it.asJsonObject.get("name").asString }.toSet()

    @Test
    fun withoutBoostTheGridIsBlurredAndItsHeaderOpensRocketBilling() {
        val (main, likedMe, _) = start(rocket = false)
        val grid = likedMe.view!!.findViewById<RecyclerView>(R.id.recycler)
        // Three items: the header at 0, and positions 1 and 2 as plain ImageViews with no
        // DatingLikedMeView.
        assertEquals(3, grid.adapter!!.itemCount) // the header and one locked photo per user
        assertTrue(grid.all(DatingLikedMeView::class.java).isEmpty())
        assertEquals(2, (1..2).count { grid.findViewHolderForAdapterPosition(it)!!.itemView is ImageView })
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnShow).tap()
        assertTrue(main.screen is BillingController)
        assertEquals(main.getString(R.string.billing_rocket_title), main.screen!!.view!!.findViewById<TextView>(R.id.tvToolbarTitle).text.toString())
    }

    @Test
    fun withBoostEachCardLikesIntoAMatchOrDislikesWithUndo() {
        val (_, likedMe, phone) = start(rocket = true)
        val cards = likedMe.view!!.all(DatingLikedMeView::class.java)
        assertEquals(2, cards.size)
        val matchContainer = cards[0].findViewById<View>(R.id.matchContainer)
        cards[0].findViewById<View>(R.id.btnLikedMeLike).tap()
        // A like shows the card's match container at once.
        assertEquals(View.VISIBLE, matchContainer.visibility)

        val undo = cards[1].findViewById<View>(R.id.cancelContainer)
        cards[1].findViewById<View>(R.id.btnLikedMeDislike).tap()
        assertEquals(View.VISIBLE, undo.visibility)
        // The list empties because the first card was liked and the second disliked.
        waitFor("dislike") { likedList(phone).isEmpty() }
        undo.tap()
        // Undo brings the like button back, and the server list returns to one user.
        assertEquals(View.VISIBLE, cards[1].findViewById<View>(R.id.btnLikedMeLike).visibility)
        waitFor("undo") { likedList(phone).size == 1 }
    }

    /** Opens the card's profile sheet and taps [button] in its action row, the sheet list's last row. */
    private fun DatingLikedMeView.sheetButton(button: Int) {
        findViewById<View>(R.id.profileContainer).tap()
        val list = sheet()!!.window!!.decorView.all(RecyclerView::class.java)[0]
        // As in the dating tab, the sheet's action row is its list's last row. It is scrolled into
        // view and laid out before it is tapped.
        val last = list.adapter!!.itemCount - 1
        list.scrollToPosition(last)
        tick()
        list.findViewHolderForAdapterPosition(last)!!.itemView.findViewById<View>(button).tap()
    }

    @Test
    fun profileSheetLikesAndReportsTheCardsUserAndCloses() {
        val (_, likedMe, phone) = start(rocket = true)
        val cards = likedMe.view!!.all(DatingLikedMeView::class.java)
        cards[0].sheetButton(R.id.btnUserActionLike)
        // An action in the sheet closes it.
        assertEquals(null, sheet())
        assertEquals(View.VISIBLE, cards[0].findViewById<View>(R.id.matchContainer).visibility)
        waitFor("like") { likedList(phone).size == 1 }

        cards[1].sheetButton(R.id.btnReportUser)
        assertEquals(null, sheet())
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        // Item 1 is recorded as reason 2, with the reporter matched by the account id for this
        // phone.
        waitFor("report") { server.reports().any { it[0] == server.userId(phone) && it[2] == 2L } }
        // Both users are gone: the first card's user was liked into a match, and the second card's
        // user was reported.
        assertTrue(likedList(phone).isEmpty()) // the reported user is the second card's
    }
}
