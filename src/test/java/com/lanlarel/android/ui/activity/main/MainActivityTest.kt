/*
 * Each test seeds users on the stub server through StubClient, stores the signed-up user as the
 * app's account, then starts MainActivity and drives it with taps while the server changes state
 * underneath. Screens the app pushes over the tabs are read from its private fullScreenRouter by
 * reflection, so a null screen means only the tabs are showing; the tabs themselves are read
 * through getTopController. Other users such as Ann act as observers, and their user_profile calls
 * confirm what the app actually sent to the server. Replies and server events arrive later, so
 * checks on them go through waitFor, while UI steps use tap, which ticks on both sides of each
 * click.
 */
package com.lanlarel.android.ui.activity.main

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.conductor.Router
import com.google.gson.JsonObject
import com.lanlarel.android.AppTestBase
import com.lanlarel.android.R
import com.lanlarel.android.adapters.ProfileAvatarsAdapter
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.data.DatingSetting
import com.lanlarel.android.data.Gender
import com.lanlarel.android.data.SocialProfile
import com.lanlarel.android.data.User
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.interfaces.SocketStateListener
import com.lanlarel.android.ui.activity.login.LoginActivity
import com.lanlarel.android.ui.base.BaseController
import com.lanlarel.android.ui.controller.login.signup.EnterBirthdayController
import com.lanlarel.android.ui.controller.main.dating.DatingController
import com.lanlarel.android.ui.controller.main.dating.LikedMeController
import com.lanlarel.android.ui.controller.main.dating.SettingsController
import com.lanlarel.android.ui.controller.main.error.BadPhotosController
import com.lanlarel.android.ui.controller.main.error.BanController
import com.lanlarel.android.ui.controller.main.error.NetworkProblemsController
import com.lanlarel.android.ui.controller.main.messages.DialogsController
import com.lanlarel.android.ui.controller.main.profile.ProfileController
import com.lanlarel.android.ui.controller.main.profile.ProfileSettingsController
import com.lanlarel.android.ui.controller.main.profile.SocialProfileSettingsController
import com.lanlarel.android.ui.controller.main.videochat.VideochatController
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.views.CrslBottomNavigation.Buttons
import com.lanlarel.android.views.CrslBottomSheet
import com.lanlarel.android.views.CrslLikedMeImageView
import com.lanlarel.android.views.DatingLikedMeView
import com.lanlarel.android.views.ProfileSettingsButton
import com.lanlarel.android.views.rangepicker.RangeSeekbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import stubserver.StubClient
import java.time.Duration
import java.time.LocalDate
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/** Main screen, own profile, dating settings, edit profile, forced screens and log out, from the app's start. */
@Config(qualifiers = "w400dp-h2000dp") // tall enough to lay out every edit-profile row
class MainActivityTest : AppTestBase() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Moves the clock past the app's click lock (500 ms) and push lock (300 ms) and runs the main looper. */
    private fun tick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    /**
     * Ticks before the click so the lock has lapsed, and after it so any pushed screen and posted
     * UI update are in place.
     */
    private fun View.tap() { tick(); performClick(); tick() }

    /** The full-screen router, where every pushed screen goes, and its top. */
    private val MainActivity.fullScreen: Router
        get() = MainActivity::class.java.getDeclaredField("fullScreenRouter").apply { isAccessible = true }.get(this) as Router
    /**
     * The last backstack entry is the top pushed screen; null when nothing is pushed, which the
     * tests read as a forced or pushed screen having closed.
     */
    private val MainActivity.screen: BaseController? get() = fullScreen.backstack.lastOrNull()?.controller() as BaseController?

    private fun <T : View> BaseController.v(id: Int): T = view!!.findViewById(id)

    /**
     * Taps the bottom bar button by its id and returns whatever the main router has on top
     * afterwards.
     */
    private fun MainActivity.tab(button: Buttons): BaseController { findViewById<View>(button.id).tap(); return getTopController() }

    /**
     * Depth-first search: the view itself is tested first, then each child in order, and the first
     * view of cls that passes ok is returned, or null if none does.
     */
    private fun <T : View> View.find(cls: Class<T>, ok: (T) -> Boolean = { true }): T? =
        if (cls.isInstance(this) && ok(cls.cast(this)!!)) cls.cast(this)
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { g.getChildAt(it).find(cls, ok) }.firstOrNull() }

    /**
     * The photo grid is found by its adapter type rather than by id; the !! fails when the screen
     * has none.
     */
    private fun photos(screen: BaseController) = screen.view!!.find(RecyclerView::class.java) { it.adapter is ProfileAvatarsAdapter }!!

    /**
     * The profile as another user sees it, used as the server's record of what the app sent.
     */
    private fun profile(viewer: StubClient, id: Long): JsonObject = viewer.call("user_profile", "user_id", id).getAsJsonObject("user")

    /** Signs Max up (born 1990-01-01, one photo), lets [setUp] act as him, stores his account; returns it and his phone. */
    private fun signUp(setUp: (StubClient) -> Unit = {}): Pair<User, String> {
        val phone = phone()
        val client = StubClient(server).signUp(phone, "Max", "1990-01-01", 1)
        // setUp runs with Max's own client before saveAccount, so likes, photos or blocks it makes
        // are already on the server when the account is stored and the app starts.
        setUp(client)
        return saveAccount(client) to phone
    }

    /**
     * Uploads a green photo and sets the photo list to the original photo followed by the new one,
     * leaving the account with two photos in that order.
     */
    private fun secondPhoto(c: StubClient) {
        val first = profile(c, c.id).getAsJsonArray("photos")[0].asJsonObject.get("string_id").asString
        val second = c.upload(StubClient.photo(java.awt.Color.GREEN)).get("string_id").asString
        c.call("my_profile", "photos_string_ids", arrayOf(first, second))
    }

    /**
     * Sets both the mobile entry and the active network to the same state, then broadcasts
     * CONNECTIVITY_ACTION so the app's receivers react; the tick runs their work.
     */
    private fun setNetwork(up: Boolean) {
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val (detail, state) = if (up) NetworkInfo.DetailedState.CONNECTED to NetworkInfo.State.CONNECTED
            else NetworkInfo.DetailedState.DISCONNECTED to NetworkInfo.State.DISCONNECTED
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_MOBILE, 0, true, state))
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        tick()
    }

    @Test
    fun mainScreenOpensDatingReportsTheLanguageAndSwitchesTabs() {
        val ann = user("Ann")
        val (me, _) = signUp()
        Prefs.Global.lang = "ru" // the last reported language, the device now speaks English
        val main = startApp(MainActivity::class.java)
        assertTrue(main.getTopController() is DatingController)
        // The change in Max's lang field is seen through Ann's view of his profile, so it is known
        // to have reached the server.
        waitFor("my_lang") { profile(ann, me.id).get("lang").asInt == 1 }
        assertEquals("en", Prefs.Global.lang)

        assertTrue(main.tab(Buttons.Profile) is ProfileController)
        assertTrue(main.tab(Buttons.Videochat) is VideochatController)
        assertTrue(main.tab(Buttons.Dialogs) is DialogsController)
        assertTrue(main.tab(Buttons.Dating) is DatingController)
        // Switching tabs never pushes a full-screen screen.
        assertNull(main.screen)
    }

    @Test
    fun ownProfileShowsTheSummaryRefreshesCoinsAndOpensTheOwnCardWithoutMenu() {
        val (me, phone) = signUp()
        val main = startApp(MainActivity::class.java)
        val profile = main.tab(Buttons.Profile)
        // The no-break space between the comma and the age must match exactly.
        assertEquals("Max,\u00a0${me.age}", profile.v<TextView>(R.id.tvName).text.toString())
        assertTrue(profile.v<TextView>(R.id.tvAddCoins).text.startsWith(app.getString(R.string.profile_add_candies_title)))
        assertTrue(profile.v<TextView>(R.id.tvActivateBoost).text.startsWith(app.getString(R.string.profile_activate_boost_title)))

        // coins bought in a second session reach the app and the line shows the count
        server.markPaid("coins-purchase", "order-1")
        // A second session of the same phone credits the marked payment, so the running app can
        // only learn of the coins from the server.
        StubClient(server).signIn(phone).call("my_add_coin_from_payment", "store_pack_android_id", "coins_10", "verify_token", "coins-purchase")
        // The label is compared exactly, count included.
        waitFor("coins") { profile.v<TextView>(R.id.tvAddCoins).text.toString() == "You have 10 coins" }

        profile.v<View>(R.id.ivAvatar).tap()
        val sheet = ShadowDialog.getLatestDialog() as CrslBottomSheet
        assertTrue(sheet.isShowing)
        // The sheet's list is found by type, and its parent is the card container that holds the
        // list and any buttons.
        val list = sheet.window!!.decorView.find(RecyclerView::class.java)!!
        val card = list.parent as ViewGroup
        assertEquals(2, card.childCount) // the list and its scroll bar; no "more" button on the own card
        assertEquals(list.height, card.height) // the sheet is as tall as its list, no blank area above it
    }

    @Test
    fun otherUsersCardMoreMenuRemovesTheChatAndBlocks() {
        val ann = user("Ann")
        val bob = user("Bob")
        val (me, phone) = signUp {
            ann.call("dating_like", "user_id", it.id)
            bob.call("dating_like", "user_id", it.id)
            it.call("dating_like", "user_id", bob.id) // a match: the dialogs list shows the liked-me row only beside dialogs
            rocket(it)
        }
        val main = startApp(MainActivity::class.java)
        val dialogs = main.tab(Buttons.Dialogs)
        // The liked-me row appears only after the dialogs have loaded, so it is polled for.
        waitFor("liked-me row") { dialogs.view!!.find(CrslLikedMeImageView::class.java) != null }
        dialogs.view!!.find(CrslLikedMeImageView::class.java)!!.tap()
        val likedMe = main.screen as LikedMeController
        waitFor("card") { likedMe.view!!.find(DatingLikedMeView::class.java) != null }
        // Tapping the card's profile area opens the card sheet that the checks below read.
        likedMe.view!!.find(DatingLikedMeView::class.java)!!.findViewById<View>(R.id.profileContainer).tap()

        val sheet = ShadowDialog.getLatestDialog() as CrslBottomSheet
        val card = sheet.window!!.decorView.find(RecyclerView::class.java)!!.parent as ViewGroup
        card.getChildAt(2).tap() // "more"
        val menu = ShadowDialog.getLatestDialog() as AlertDialog
        // The menu must have exactly two entries.
        assertEquals(2, menu.listView.adapter.count)
        menu.listView.performItemClick(null, 1, 1) // remove and never show again
        tick()
        assertFalse(menu.isShowing)
        // The chat_removed event naming Max reaches Ann within 5000 ms.
        assertEquals(me.id, ann.event("chat_removed", 5000)!!.get("user_id").asLong)
        // A fresh session shows Max's liked list empty after the removal.
        assertEquals(0, StubClient(server).signIn(phone).call("dating_liked_list").getAsJsonArray("user_list").size())
    }

    @Test
    fun datingSettingsAreSentAndSavedOnLeaving() {
        val ann = user("Ann")
        val (me, _) = signUp()
        val main = startApp(MainActivity::class.java)
        main.tab(Buttons.Profile).v<View>(R.id.btnSettings).tap()
        val settings = main.screen as SettingsController
        val age = settings.v<TextView>(R.id.tvAge)
        // A new account starts with the full range 18-70.
        assertEquals("18-70", age.text.toString())

        settings.v<View>(R.id.btnGenderFemale).tap()
        val bar = settings.v<RangeSeekbar>(R.id.rsbAge)
        val (x, y) = bar.width * 0.6f to bar.height / 2f // nearer the upper thumb
        val t = SystemClock.uptimeMillis()
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        // The new upper age depends on where the tap lands on the laid-out bar, so it is read back
        // from the label and only checked to have moved inside 19..69.
        val max = age.text.toString().removePrefix("18-").toInt()
        assertTrue(max in 19..69)
        settings.v<CompoundButton>(R.id.switchHideProfile).tap() // profile no longer shown

        // Leaving the screen is what sends the settings, so the wait for them starts only after
        // Back.
        main.onBackPressed()
        tick()
        assertNull(main.screen)
        waitFor("dating_setting") { profile(ann, me.id).getAsJsonObject("dating_setting").get("age_max").asInt == max }
        val sent = profile(ann, me.id).getAsJsonObject("dating_setting")
        assertEquals("2", sent.get("gender").asString)
        assertTrue(sent.get("is_hided").asBoolean)
        // The stored account must hold the same values Ann sees on the server: 18 to the read
        // upper age, female and hidden.
        assertEquals(DatingSetting(18, max, Gender.FEMALE, true), CrslAccountManager.get().datingSetting)
    }

    @Test
    fun logoutFromSettingsAsksFirstThenSignsOut() {
        val ann = user("Ann")
        val (me, _) = signUp()
        val main = startApp(MainActivity::class.java)
        main.tab(Buttons.Profile).v<View>(R.id.btnSettings).tap()
        val settings = main.screen as SettingsController
        settings.v<View>(R.id.btnLogout).tap()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The negative button cancels, so the user stays signed in and main stays open.
        tick()
        assertTrue(CrslAccountManager.isLoggedIn)
        assertFalse(main.isFinishing)

        settings.v<View>(R.id.btnLogout).tap()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button signs out, finishes main and starts LoginActivity.
        tick()
        assertFalse(CrslAccountManager.isLoggedIn)
        assertTrue(main.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // Ann eventually sees Max offline, showing the app's session was closed on the server too.
        waitFor("offline") { !profile(ann, me.id).get("online").asBoolean }
    }

    /** Opens edit profile from the Profile tab. */
    private fun openEditProfile(main: MainActivity): ProfileSettingsController {
        main.tab(Buttons.Profile).v<View>(R.id.btnEditProfile).tap()
        return main.screen as ProfileSettingsController
    }

    @Test
    fun editProfileWizardFillsFieldsRemovesAPhotoAndSaves() {
        val ann = user("Ann")
        val (me, _) = signUp(::secondPhoto)
        val main = startApp(MainActivity::class.java)
        val edit = openEditProfile(main)
        edit.v<EditText>(R.id.etAboutMe).setText("Hi there")

        // the tapped field comes first, then every other empty one
        edit.v<View>(R.id.btnWork).tap()
        // After Work the same wizard moves on to Education, the next empty field, and its title
        // changes to match.
        var wizard = main.screen as SocialProfileSettingsController
        wizard.v<EditText>(R.id.etInput).setText("Engineer")
        wizard.v<View>(R.id.btnContinue).tap()
        assertEquals(app.getString(R.string.education), wizard.v<TextView>(R.id.tvTitle).text.toString())
        wizard.v<EditText>(R.id.etInput).setText("MIT")
        wizard.v<View>(R.id.btnContinue).tap()
        // Closing after Education leaves any later empty fields unset.
        wizard.v<View>(R.id.ivClose).tap()
        // The value entered in the wizard appears on the edit screen's Work button.
        assertEquals("Engineer", edit.v<ProfileSettingsButton>(R.id.btnWork).value)

        edit.v<View>(R.id.btnLifeMain).tap()
        wizard = main.screen as SocialProfileSettingsController
        val choices = wizard.v<RadioGroup>(R.id.rgSelector)
        assertEquals(app.getString(R.string.care_for_family), (choices.getChildAt(1) as TextView).text.toString())
        // The second option is chosen; the server value and the account's LifeMain are checked at
        // the end.
        choices.getChildAt(1).tap()
        wizard.v<View>(R.id.ivClose).tap()

        // With two photos, removing position 1 drops the second, so the first is the one kept.
        val kept = me.photos[0].id
        photos(edit).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.btnRemove).tap()
        // The toolbar's right icon saves; the screen closes only once saving has finished.
        edit.v<View>(R.id.ivToolbarRightIcon).tap()
        waitFor("saved") { main.screen == null }

        val saved = profile(ann, me.id)
        val social = saved.getAsJsonObject("social_profile")
        // The about text and all three wizard answers must reach the server in the one save.
        assertEquals(listOf("Hi there", "Engineer", "MIT", "2"), listOf("about", "work", "education", "life_main").map { social.get(it).asString })
        assertEquals(listOf(kept), saved.getAsJsonArray("photos").map { it.asJsonObject.get("string_id").asString })
        val account = CrslAccountManager.get()
        assertEquals(SocialProfile.LifeMain.Money, account.socialProfile.lifeMain)
        assertEquals("Engineer", account.socialProfile.work)
        assertEquals(listOf(kept), account.photos.map { it.id })
    }

    @Test
    fun failedProfileSaveShowsTheErrorAndKeepsTheScreen() {
        val (_, phone) = signUp()
        val main = startApp(MainActivity::class.java)
        val edit = openEditProfile(main)
        edit.v<EditText>(R.id.etAboutMe).setText("Hi there")
        StubClient(server).signIn(phone).call("logout") // signs every session out; the app's token is refused
        edit.v<View>(R.id.ivToolbarRightIcon).tap()
        // The safe cast keeps the wait polling while the newest dialog is missing or of another
        // kind.
        waitFor("error") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.error), alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // After a failed save the edit screen stays open.
        assertTrue(main.screen is ProfileSettingsController)
    }

    @Test
    fun banScreenSendsTheAppealAndClosesWhenTheBanIsLifted() {
        val ann = user("Ann")
        // The block is set before the app starts, so the ban screen is the first pushed screen.
        val (me, _) = signUp { server.setBlockingStatus(it.id, "block") }
        val main = startApp(MainActivity::class.java)
        val ban = main.screen as BanController
        val button = ban.v<Button>(R.id.btnMistake)
        assertEquals(app.getString(R.string.profile_blocked), button.text.toString())
        val changes = AtomicInteger()
        // Counts every banStatusChanged notification the app posts, to see when the server's
        // answer to the appeal arrives.
        val counter = object : NotificationCenter.NotificationCenterDelegate {
            override fun didReceivedNotification(id: Int, vararg args: Any?) { changes.incrementAndGet() }
        }
        NotificationCenter.add(counter to NotificationCenter.banStatusChanged)
        button.tap()
        // The appeal changes the button text and disables it at once, before any server answer.
        assertEquals(app.getString(R.string.profile_asked_for_mistake), button.text.toString())
        assertFalse(button.isEnabled)
        // the server's answer to the appeal reaches the app before the ban is lifted
        waitFor("appeal answered") { changes.get() == 1 }
        // The server records the appeal as the new blocking status.
        assertEquals("asked_for_mistake", profile(ann, me.id).get("blocking_status").asString)

        server.setBlockingStatus(me.id, "no")
        // Lifting the ban on the server closes the ban screen without any tap.
        waitFor("ban lifted") { main.screen == null }
        // The counter is removed so it does not keep counting in later tests.
        NotificationCenter.remove(counter to NotificationCenter.banStatusChanged)
    }

    @Test
    fun banArrivingWhileRunningCoversTheAppAndBackLeavesIt() {
        val (me, _) = signUp()
        val main = startApp(MainActivity::class.java)
        tick()
        // The block arrives while the app runs; with this status the button is disabled and no
        // appeal can be sent.
        server.setBlockingStatus(me.id, "confirmed_block")
        waitFor("ban screen") { main.screen is BanController }
        val button = (main.screen as BanController).v<Button>(R.id.btnMistake)
        assertEquals(app.getString(R.string.profile_confirmed_block), button.text.toString())
        assertFalse(button.isEnabled)
        // Back on the ban screen finishes the whole activity instead of popping the screen.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun badPhotoHoldsTheScreenUntilItIsRemovedAndSaved() {
        val ann = user("Ann")
        val (me, _) = signUp(::secondPhoto)
        val main = startApp(MainActivity::class.java)
        tick()
        // One photo is flagged after start-up, so the bad photos screen must appear while the app
        // is running.
        server.markPhotoNsfw(me.photos[0].id)
        waitFor("bad photos") { main.screen is BadPhotosController }
        val bad = main.screen!!
        // Back leaves the same screen instance in place.
        main.onBackPressed()
        tick()
        assertTrue(main.screen === bad)

        // Position 0 holds the flagged photo; removing it and accepting saves the remaining photo.
        photos(bad).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnRemove).tap()
        bad.v<View>(R.id.btnAccept).tap()
        waitFor("saved") { main.screen == null }
        assertEquals(listOf(me.photos[1].id), CrslAccountManager.get().photos.map { it.id })
        // The server clears its bad photos flag once the flagged photo is gone.
        assertFalse(profile(ann, me.id).get("has_bad_photos").asBoolean)
    }

    @Test
    fun badPhotosScreenLogsOutWithoutAsking() {
        val (me, _) = signUp()
        val main = startApp(MainActivity::class.java)
        tick()
        server.markPhotoNsfw(me.photos[0].id)
        waitFor("bad photos") { main.screen is BadPhotosController }
        // Sign-out happens without a confirmation dialog, so its effects are checked right after
        // the tap.
        main.screen!!.v<View>(R.id.btnLogout).tap()
        assertFalse(CrslAccountManager.isLoggedIn)
        assertTrue(main.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun missingBirthdayIsAskedAndSent() {
        val ann = user("Ann")
        // Only name and gender are set on this account, so it has no birthday and the app must ask
        // for one.
        val client = StubClient(server).signIn(phone())
        client.call("my_profile", "name", "Max", "gender", 1)
        val me = saveAccount(client)
        val main = startApp(MainActivity::class.java)
        val birthday = main.screen as EnterBirthdayController
        val send = birthday.v<Button>(R.id.btnSendBirthday)
        // Send stays disabled until a date has been picked.
        assertFalse(send.isEnabled)

        birthday.v<View>(R.id.tvBirthday).tap()
        // Day 15 exists in every month, so withDayOfMonth never throws for any month that
        // minusYears lands on.
        val date = LocalDate.now().minusYears(30).withDayOfMonth(15)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        main.onBackPressed() // forced: Back does not leave it
        assertTrue(main.screen === birthday)
        send.tap()
        waitFor("saved") { main.screen == null }
        // The account and the server must both hold the chosen date in ISO form.
        assertEquals(date.toString(), CrslAccountManager.get().birth)
        assertEquals(date.toString(), profile(ann, me.id).get("birth").asString)
    }

    @Test
    fun networkLossShowsTheProblemsScreenUntilTheNetworkReturns() {
        saveAccount(user("Max", 1))
        val main = startApp(MainActivity::class.java)
        // Waits for the socket to open first, so every state recorded afterwards comes from the
        // network loss.
        waitFor("connected") { Socket.state == Socket.State.OPEN }
        val states = CopyOnWriteArrayList<Socket.State>()
        val listener = SocketStateListener { states += it }
        Socket.addStateListener(listener, listener)
        tick()
        setNetwork(false)
        assertTrue(main.screen is NetworkProblemsController)
        setNetwork(false) // told again: still one screen
        assertEquals(1, main.fullScreen.backstackSize)

        setNetwork(true)
        // The problems screen closes as soon as the network is reported back.
        assertNull(main.screen)
        // The socket must pass through RECONNECT_ATTEMPT and end OPEN again.
        waitFor("reconnected") { Socket.State.RECONNECT_ATTEMPT in states && Socket.state == Socket.State.OPEN }
        Socket.removeStateListener(listener)
    }
}
