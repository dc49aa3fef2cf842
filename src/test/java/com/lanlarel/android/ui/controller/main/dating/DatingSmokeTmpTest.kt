package com.lanlarel.android.ui.controller.main.dating

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.lanlarel.android.R
import com.lanlarel.android.adapters.DatingUsersAdapter
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.data.User
import com.lanlarel.android.ui.activity.main.MainActivity
import com.lanlarel.android.utils.GsonHelper
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.views.RecyclerListView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubClient
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class DatingSmokeTmpTest {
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

    private fun idleUntil(ms: Long = 10_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end && !cond()) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    @Test
    fun smoke() {
        val a = StubClient(server).signUp("79990000001", "Ann", "1995-05-05", 2)
        val b = StubClient(server).signUp("79990000002", "Bea", "1996-05-05", 2)
        val me = StubClient(server).signUp("79990000003", "Max", "1990-01-01", 1)
        a.call("dating_like", "user_id", me.id)
        b.call("dating_like", "user_id", me.id)
        val stored = GsonHelper.instance.fromJson(me.call("user_profile", "user_id", me.id).get("user"), User::class.java)
        Prefs.Account.token = me.token()
        Prefs.Account.save(stored)
        me.close()

        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val loc = Location(LocationManager.GPS_PROVIDER).apply { latitude = 55.0; longitude = 37.0; time = System.currentTimeMillis() }
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var rv: RecyclerListView? = null
        idleUntil {
            rv = activity.findViewById(R.id.rvCards)
            (rv?.adapter?.itemCount ?: 0) >= 2
        }
        println("SMOKE lastLocation=${Prefs.Global.lastLocation} count=${rv?.adapter?.itemCount} children=${rv?.childCount}")
        val adapter = rv!!.adapter as DatingUsersAdapter
        assertEquals(2, adapter.itemCount)
        rv!!.measure(1080, 1920); rv!!.layout(0, 0, 1080, 1920)
        println("SMOKE children=${rv!!.childCount} last=${rv!!.getChildAdapterPosition(rv!!.getChildAt(rv!!.childCount - 1))} scale=${rv!!.getChildAt(0).scaleX}")
        val first = adapter.data[0]
        // dislike the first: someone who liked me; no match sheet expected
        NotificationCenter.postNotificationName(NotificationCenter.datingDislikeUser)
        idleUntil(3000) { adapter.itemCount == 1 }
        println("SMOKE after dislike count=${adapter.itemCount} dialog=${ShadowDialog.getLatestDialog()}")
        assertEquals(1, adapter.itemCount)
        ShadowDialog.getLatestDialog()?.dismiss()
        idleUntil(500) { false }
        rv!!.measure(1080, 1920); rv!!.layout(0, 0, 1080, 1920)
        NotificationCenter.postNotificationName(NotificationCenter.datingLikeUser)
        idleUntil(3000) { adapter.itemCount == 0 }
        println("SMOKE after like count=${adapter.itemCount} dialog=${ShadowDialog.getLatestDialog()} shown=${ShadowDialog.getShownDialogs()}")
        assertTrue(ShadowDialog.getShownDialogs().any { it.findViewById<android.view.View>(R.id.btnChatNow) != null })
        println("SMOKE first=${first.name}")
        a.close(); b.close()
    }

    @Test
    fun smoke2() {
        val a = StubClient(server).signUp("79990000001", "Ann", "1995-05-05", 2)
        val b = StubClient(server).signUp("79990000002", "Bea", "1996-05-05", 2)
        val me = StubClient(server).signUp("79990000003", "Max", "1990-01-01", 1)
        val stored = GsonHelper.instance.fromJson(me.call("user_profile", "user_id", me.id).get("user"), User::class.java)
        Prefs.Account.token = me.token()
        Prefs.Account.save(stored.copy(coins = 0))
        me.close()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val loc = Location(LocationManager.GPS_PROVIDER).apply { latitude = 55.0; longitude = 37.0; time = System.currentTimeMillis() }
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var rv: RecyclerListView? = null
        idleUntil { rv = activity.findViewById(R.id.rvCards); (rv?.adapter?.itemCount ?: 0) >= 2 }
        val adapter = rv!!.adapter as DatingUsersAdapter
        rv!!.measure(1080, 1920); rv!!.layout(0, 0, 1080, 1920)
        val helper = com.lanlarel.android.swipeable_cards.touchelper.ItemTouchHelper(object : com.lanlarel.android.swipeable_cards.touchelper.ItemTouchHelper.Callback() {
            override fun getMovementFlags(r: androidx.recyclerview.widget.RecyclerView, v: androidx.recyclerview.widget.RecyclerView.ViewHolder) = 0
            override fun onMove(r: androidx.recyclerview.widget.RecyclerView, v: androidx.recyclerview.widget.RecyclerView.ViewHolder, t: androidx.recyclerview.widget.RecyclerView.ViewHolder) = false
            override fun onSwiped(v: androidx.recyclerview.widget.RecyclerView.ViewHolder, d: Int) {}
        })
        idleUntil(3000) { helper.isTutorialInProgress }
        println("SMOKE2 tutorial in progress=${helper.isTutorialInProgress} count=${adapter.itemCount}")
        idleUntil(3000) { !helper.isTutorialInProgress }
        println("SMOKE2 tutorial after=${helper.isTutorialInProgress} count=${adapter.itemCount} autoFinish=${Prefs.Tutorial.isAutoSwipeFinish}")
        NotificationCenter.postNotificationName(NotificationCenter.datingSuperLikeUser)
        idleUntil(1000) { false }
        println("SMOKE2 after superlike count=${adapter.itemCount}")
        val top = adapter.data[0]
        NotificationCenter.postNotificationName(NotificationCenter.datingUserReport, top.id)
        idleUntil(1000) { false }
        val dlg = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        println("SMOKE2 report items=${dlg.listView.adapter.count}")
        dlg.listView.performItemClick(null, 1, 1)
        idleUntil(3000) { adapter.itemCount == 1 }
        println("SMOKE2 after report count=${adapter.itemCount} autoFinish=${Prefs.Tutorial.isAutoSwipeFinish} left=${Prefs.Tutorial.isLeftFinish} dialogs=${ShadowDialog.getShownDialogs().size}")
        a.close(); b.close()
    }
}
