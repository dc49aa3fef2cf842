package com.lanlarel.android

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.data.User
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.ui.activity.main.SplashActivity
import com.lanlarel.android.utils.GsonHelper
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.utils.dating.DatingHelper
import com.lanlarel.android.utils.dialogs.DialogsHelper
import com.lanlarel.android.views.CrslBottomSheet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSystemClock
import stubserver.StubClient
import stubserver.StubServer
import java.time.Duration
import java.util.concurrent.atomic.AtomicLong

/** Runs the real App against the backend stand-in on a free loopback port, started for each test. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer(0).start()
        // the preferences and the account manager outlive a test in memory; a new test starts signed out
        Prefs.clear()
        CrslAccountManager.resetTemp()
        // so does the dating queue: no cards, liked-me ids or pending dating_list of an earlier test
        DatingHelper.clear()
        DatingHelper.likedMeUsers.clear()
        DatingHelper::class.java.getDeclaredField("isLoading").apply { isAccessible = true }.set(null, false)
        DialogsHelper.clear() // and the dialogs of the last chat_list
        Prefs.Global.server = server.socketUrl()
        // the app's click and push locks are static and read elapsedRealtime, which restarts with each test
        ShadowSystemClock.advanceBy(Duration.ofMillis(lastClock + 1000))
    }

    @After
    fun stopServer() {
        lastClock = SystemClock.elapsedRealtime()
        // activities outlive the test otherwise, still listening on the app's static notification centre
        opened.asReversed().forEach { runCatching { it.close() } }
        // a reconnect the app scheduled (a cancelled socket counts as failed) can leave a live
        // connection that no Socket instance holds; get() takes it over and close() ends it
        Socket.get().close()
        // and the app's SocketHelper, whose listeners that close() removed: the next start registers a new one
        App.Consts.stopSocketHelper()
        Socket.closeAndFlush()
        server.stop()
    }

    /** A fresh phone number, so tests never share a user. */
    fun phone(): String = "7999" + phones.incrementAndGet().toString().padStart(7, '0')

    /** A complete user signed up through the server by a second client. */
    fun user(name: String, gender: Int = 2, birth: String = "1995-05-05"): StubClient =
        StubClient(server).signUp(phone(), name, birth, gender)

    /** Stores [client]'s account as the app keeps it after sign-in, then closes the client's own socket. */
    fun saveAccount(client: StubClient): User {
        val user = GsonHelper.instance.fromJson(client.call("user_profile", "user_id", client.id).get("user"), User::class.java)
        Prefs.Account.token = client.token()
        Prefs.Account.save(user)
        client.close()
        return user
    }

    /** Gives [client] a [product] rocket boost: a purchase the billing side marks paid, activated by its receipt. */
    fun rocket(client: StubClient, product: String = "rocket_week") {
        server.markPaid("rocket-${client.id}", "order-${client.id}")
        val receipt = """{"subscription_id":"$product","token":"rocket-${client.id}"}"""
        client.call("my_activate_subscription", "receipt_data_android", Base64.encodeToString(receipt.toByteArray(), Base64.NO_WRAP))
    }

    /** Starts the app from its launcher and follows SplashActivity to the screen it opens. */
    fun <T : Activity> startApp(expected: Class<T>): T {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(expected.name, next.component!!.className)
        return open(expected, next)
    }

    fun <T : Activity> open(cls: Class<T>, intent: Intent): T = Robolectric.buildActivity(cls, intent).also { opened += it }.setup().get()

    private val opened = mutableListOf<ActivityController<*>>()

    /** Stops every screen opened so far, as leaving the app does (the app goes to the background). */
    fun background() = opened.forEach { it.pause().stop() }

    /** Takes a finishing [activity] through onStop and onDestroy, as the system does (Robolectric doesn't). */
    fun destroy(activity: Activity) {
        opened.first { it.get() === activity }.pause().stop().destroy()
    }

    /** Runs the main looper (clock included) and waits for the socket until [done] holds. */
    fun waitFor(what: String, timeoutMs: Long = 20_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /** The CrslBottomSheet on screen, if any. */
    fun sheet() = ShadowDialog.getShownDialogs().filterIsInstance<CrslBottomSheet>().lastOrNull { it.isShowing }

    /** A finger down and up at [r]'s centre in [activity]'s window. */
    fun touch(activity: Activity, r: Rect) {
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, r.exactCenterX(), r.exactCenterY(), 0))
        idle(100)
    }

    /** [v]'s bounds in its window. */
    fun rect(v: View) = IntArray(2).also { v.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }

    /** Lets the main looper and the socket run for [ms] of real time. */
    fun idle(ms: Long = 500) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    companion object {
        private val phones = AtomicLong(System.nanoTime() % 1_000_000)
        private var lastClock = 0L
    }
}
