/*
 * Tests for the Dialogs tab. Each test builds its situation on the stub server through StubClient
 * calls: likes, matches, an expired match, a friendship from a video chat, and messages. It then
 * saves Max's account, starts MainActivity, switches to the Dialogs tab and inspects the view
 * holders laid out in the list. Later server events (reads, disconnects, new messages, removals,
 * matches) are made while the screen is open, and waitFor polls until the list reflects them. The
 * small helpers walk the view tree, so rows from the nested matches RecyclerView are found along
 * with the outer list's rows.
 */
package com.lanlarel.android.ui.controller.main.messages

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlarel.android.AppTestBase
import com.lanlarel.android.R
import com.lanlarel.android.adapters.holder.dialogs.dialog.DialogHolder
import com.lanlarel.android.adapters.holder.dialogs.dialog.ExpiredDialogHolder
import com.lanlarel.android.adapters.holder.dialogs.header.DialogsHeaderHolder
import com.lanlarel.android.adapters.holder.dialogs.match.LikedMeHolder
import com.lanlarel.android.adapters.holder.dialogs.match.MatchedHolder
import com.lanlarel.android.adapters.holder.dialogs.placeholder.DialogPlaceholderHolder
import com.lanlarel.android.ui.activity.main.MainActivity
import com.lanlarel.android.utils.dialogs.DialogsHelper
import com.lanlarel.android.views.CrslBottomNavigation.Buttons
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubClient
import java.awt.Color
import java.time.Duration

/** The Dialogs tab: headers, the matches row, expired and friend dialogs, and the events that change them. */
@Config(qualifiers = "w400dp-h1200dp") // every row laid out
class DialogsControllerTest : AppTestBase() {
    /**
     * Runs every main-looper task due within the next 600 ms of Robolectric's clock, so posted and
     * delayed UI work, such as the launch or the tab switch, finishes before the next step.
     */
    private fun tick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    /**
     * Pre-order walk: the view itself comes first if it is a cls, then each child's subtree in
     * child order. For the dialogs list holding the matches RecyclerView, this yields the outer
     * list before the nested one. A leaf that is not a cls gives an empty list.
     */
    private fun <T : View> View.all(cls: Class<T>): List<T> =
        (if (cls.isInstance(this)) listOf(cls.cast(this)!!) else emptyList()) +
            ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(cls) } } ?: emptyList())

    /** The rows of the list (and of the matches row inside it), top to bottom. */
    private fun View.rows(): List<RecyclerView.ViewHolder> =
        all(RecyclerView::class.java).flatMap { rv -> (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)) } }

    /**
     * If the row has no view with this id, findViewById gives null and reading text throws a
     * NullPointerException, so call this only with ids the holder's layout has.
     */
    private fun RecyclerView.ViewHolder.text(id: Int) = itemView.findViewById<TextView>(id).text.toString()

    /**
     * Returns the first dialog row whose name matches exactly, or null while no such row is laid
     * out; the waits below poll this to see rows appear and disappear.
     */
    private fun View.dialog(name: String) = rows().filterIsInstance<DialogHolder>().firstOrNull { it.text(R.id.tvDialogName) == name }

    /** The message line of a dialog row. */
    private fun DialogHolder.line() = (itemView.findViewById<ViewGroup>(R.id.tvDialogMessage).getChildAt(0) as TextView).text.toString()

    /**
     * Both sides like, which the tests treat as a match; a single like, as Dan's in the first test
     * or Ann's in the last, is not one.
     */
    private fun like(a: StubClient, b: StubClient) {
        a.call("dating_like", "user_id", b.id)
        b.call("dating_like", "user_id", a.id)
    }

    /** Friends, as a random video chat where both asked to stay in touch leaves them. */
    private fun befriend(a: StubClient, b: StubClient) {
        a.call("find_start")
        b.call("find_start")
        a.call("chat_add")
        b.call("chat_add")
    }

    /**
     * The first tick lets the main screen settle before the tab button is clicked. The controller
     * on top after the second tick is the Dialogs screen, and its view is the root all lookups
     * start from; !! throws if it has no view yet.
     */
    private fun openDialogs(): View {
        val main = startApp(MainActivity::class.java)
        tick()
        main.findViewById<View>(Buttons.Dialogs.id).performClick()
        tick()
        return main.getTopController().view!!
    }

    @Test
    fun listShowsHeadersTheMatchesRowWithTheLikedMeTileAndTheDialogs() {
        // Ann becomes a running match, Cat an expired one, Bob a friend, and Dan only likes Max.
        // Ann should therefore show in the matches row, Cat as an expired row, and only Bob as a
        // dialog.
        val (ann, bob, cat, dan) = listOf("Ann", "Bob", "Cat", "Dan").map { user(it) }
        val me = user("Max", 1)
        like(me, ann) // running
        like(me, cat)
        server.expireMatch(me.id, cat.id)
        befriend(me, bob)
        dan.call("dating_like", "user_id", me.id)
        saveAccount(me)

        val list = openDialogs()
        // The list fills asynchronously from the server, so the test waits for the last expected
        // element and only then takes one snapshot of the rows.
        waitFor("liked-me tile") { list.rows().any { it is LikedMeHolder } }
        val rows = list.rows()
        val headers = rows.filterIsInstance<DialogsHeaderHolder>()
        assertEquals(listOf("Matches", "Messages"), headers.map { it.text(R.id.tvDialogHeader) })
        // the matches row: the liked-me tile first, then the running matches
        assertEquals(listOf(LikedMeHolder::class.java, MatchedHolder::class.java), rows.filter { it is LikedMeHolder || it is MatchedHolder }.map { it.javaClass })
        // Compared as a set, so the order of dialog rows is not checked; Ann is absent because a
        // match shows as a MatchedHolder, not a DialogHolder.
        assertEquals(setOf("Bob"), rows.filterIsInstance<DialogHolder>().map { it.text(R.id.tvDialogName) }.toSet())
        // The expected expired label is the name, a comma and the age read from Cat's own profile,
        // for example "Cat, 25" when the profile's age is 25.
        assertEquals(listOf("Cat, ${cat.call("user_profile", "user_id", cat.id).getAsJsonObject("user").get("age").asInt}"),
            rows.filterIsInstance<ExpiredDialogHolder>().map { it.text(R.id.tvExpiredName) })
        // With a dialog already in the list there are no placeholder rows and the empty view stays
        // hidden, unlike the first-match case in the last test.
        assertTrue(rows.none { it is DialogPlaceholderHolder })
        assertEquals(View.GONE, list.findViewById<View>(R.id.llEmpty).visibility)
    }

    @Test
    fun onlineReadUnlockFriendAndRemovalEventsUpdateTheList() {
        val (ann, bob) = listOf(user("Ann"), user("Bob"))
        val phone = phone()
        // Signed up by phone so that the same account can sign in again later as a second session.
        val me = StubClient(server).signUp(phone, "Max", "1990-01-01", 1)
        like(me, ann)
        befriend(me, bob)
        // Max writes to Bob before the app starts, so Bob's row opens showing the message as
        // unread.
        me.call("chat_write", "user_id", bob.id, "text", "yo")
        val myId = saveAccount(me).id

        val list = openDialogs()
        waitFor("Bob") { list.dialog("Bob") != null }
        // The icon is visible while Bob's client is connected; closing that client below is what
        // hides it.
        assertEquals(View.VISIBLE, list.dialog("Bob")!!.itemView.findViewById<View>(R.id.ivDialogIcon).visibility)
        assertEquals("Unread", list.dialog("Bob")!!.line())
        // Bob reading the chat is pushed to the open list, which changes the status line from
        // Unread to Read.
        bob.call("chat_read", "user_id", myId)
        waitFor("read") { list.dialog("Bob")!!.line() == "Read" }
        bob.close()
        waitFor("offline") { list.dialog("Bob")!!.itemView.findViewById<View>(R.id.ivDialogIcon).visibility != View.VISIBLE }

        // Max (in another session) and Ann both write: unlocked; both send a video: friends
        val meElsewhere = StubClient(server).signIn(phone)
        // Messages from both sides unlock the match, which the test checks in the shared
        // DialogsHelper state keyed by Ann's id rather than in a view.
        meElsewhere.call("chat_write", "user_id", ann.id, "text", "hey")
        ann.call("chat_write", "user_id", myId, "text", "hi")
        waitFor("unlocked") { DialogsHelper.actualMatchDialogs[ann.id]?.isUnlocked == true }
        // Each side uploads 64 zero bytes with a red photo and sends the returned string_id as
        // media. Only after both videos does Ann move from the matches row into the dialogs.
        for ((from, to) in listOf(meElsewhere to ann.id, ann to myId)) {
            val video = from.uploadVideo(ByteArray(64), StubClient.photo(Color.RED)).get("string_id").asString
            from.call("chat_write", "user_id", to, "media_id", video)
        }
        waitFor("Ann a friend") { list.dialog("Ann") != null }
        // Ann was the only match, so once she becomes a friend no match tile remains.
        assertFalse(list.rows().any { it is MatchedHolder })

        // Ann removes the chat without blacklisting; only her row goes, and Bob's stays.
        ann.call("chat_remove", "user_id", myId, "blacklist", false)
        waitFor("Ann removed") { list.dialog("Ann") == null }
        assertTrue(list.dialog("Bob") != null)
    }

    // ---- rules ---------------------------------------------------------------------------------

    @Test
    fun withoutDialogsTheListIsEmptyAndAFirstMatchComesWithPlaceholders() {
        // Ann's one-sided like is the only thing Max has, so the list stays fully empty: no
        // headers and no liked-me tile, only the empty view.
        val ann = user("Ann")
        val phone = phone()
        val me = StubClient(server).signUp(phone, "Max", "1990-01-01", 1)
        ann.call("dating_like", "user_id", me.id)
        saveAccount(me)
        val list = openDialogs()
        waitFor("empty") { list.findViewById<View>(R.id.llEmpty).visibility == View.VISIBLE }
        assertTrue("no headers, no liked-me tile", list.rows().isEmpty())

        // Max likes Ann back elsewhere: the match event brings a new chat list
        StubClient(server).signIn(phone).call("dating_like", "user_id", ann.id)
        // The like from the second session creates the match; the open list learns of it through
        // the server's event, not by being reopened.
        waitFor("match") { list.rows().any { it is MatchedHolder } }
        assertEquals(5, list.rows().count { it is DialogPlaceholderHolder })
        assertEquals(View.GONE, list.findViewById<View>(R.id.llEmpty).visibility)
    }
}
