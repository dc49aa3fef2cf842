package com.lanlarel.android.ui.activity.main

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lanlarel.android.R
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.data.Gender
import com.lanlarel.android.data.User
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.utils.GsonHelper
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.views.CrslBottomNavigation
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubClient
import stubserver.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h2000dp")
class MainProfileSmokeTmpTest {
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

    private fun idle(ms: Long = 700) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(30)
        }
    }

    @Test
    fun smoke() {
        val me = StubClient(server).signUp("79990000011", "Max", "1990-01-01", 1)
        val stored = GsonHelper.instance.fromJson(me.call("user_profile", "user_id", me.id).get("user"), User::class.java)
        Prefs.Account.token = me.token()
        Prefs.Account.save(stored)
        me.close()

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(1500)
        println("SMOKE lang=${Prefs.Global.lang}")
        activity.findViewById<View>(CrslBottomNavigation.Buttons.Profile.id).performClick()
        idle()
        println("SMOKE name=${activity.findViewById<TextView>(R.id.tvName)?.text} coins=${activity.findViewById<TextView>(R.id.tvAddCoins)?.text}")
        activity.findViewById<View>(R.id.ivAvatar).performClick()
        idle()
        println("SMOKE sheet=${ShadowDialog.getLatestDialog()}")
        ShadowDialog.getLatestDialog()?.dismiss()
        idle()

        activity.findViewById<View>(R.id.btnSettings).performClick()
        idle()
        println("SMOKE age=${activity.findViewById<TextView>(R.id.tvAge)?.text}")
        activity.findViewById<View>(R.id.btnGenderFemale).performClick()
        idle()
        activity.onBackPressed()
        idle(1500)
        println("SMOKE setting=${CrslAccountManager.get().datingSetting}")
        check(CrslAccountManager.get().datingSetting!!.gender == Gender.FEMALE)

        activity.findViewById<View>(R.id.btnEditProfile).performClick()
        idle(1500)
        val work = activity.findViewById<View>(R.id.btnWork)
        val rvs = mutableListOf<androidx.recyclerview.widget.RecyclerView>()
        fun walk(v: View) { if (v is androidx.recyclerview.widget.RecyclerView) rvs += v; if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        walk(activity.window.decorView)
        rvs.forEach { println("SMOKE rv ${it.id} items=${it.adapter?.itemCount} children=${it.childCount} h=${it.height} w=${it.width} shown=${it.isShown}") }
        println("SMOKE work=$work")
        println("SMOKE clickable=${work.isClickable} hasL=${work.hasOnClickListeners()}")
        println("SMOKE click=${work.performClick()}")
        idle(1500)
        val f = MainActivity::class.java.getDeclaredField("fullScreenRouter"); f.isAccessible = true
        println("SMOKE stack=${(f.get(activity) as com.bluelinelabs.conductor.Router).backstack.map { it.controller() }}")
        activity.findViewById<EditText>(R.id.etInput).setText("Engineer")
        activity.findViewById<View>(R.id.btnContinue).performClick()
        idle(1500)
        println("SMOKE title=${activity.findViewById<TextView>(R.id.tvTitle)?.text}")
        activity.findViewById<View>(R.id.ivClose).performClick()
        idle(1500)
        activity.findViewById<View>(R.id.btnLifeMain).performClick()
        idle(1500)
        val rg = activity.findViewById<android.widget.RadioGroup>(R.id.rgSelector)
        println("SMOKE radios=${rg.childCount}")
        rg.getChildAt(1).performClick()
        idle(1500)
        activity.findViewById<View>(R.id.ivClose).performClick()
        idle(1500)
        activity.findViewById<View>(R.id.ivToolbarRightIcon).performClick()
        idle(2500)
        println("SMOKE profile=${CrslAccountManager.get().socialProfile}")

        activity.findViewById<View>(R.id.btnSettings).performClick()
        idle()
        activity.findViewById<View>(R.id.btnLogout).performClick()
        idle()
        val d = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle(1500)
        println("SMOKE loggedIn=${CrslAccountManager.isLoggedIn} next=${shadowOf(activity).nextStartedActivity}")
    }

    private fun router(a: MainActivity): com.bluelinelabs.conductor.Router {
        val f = MainActivity::class.java.getDeclaredField("fullScreenRouter"); f.isAccessible = true
        return f.get(a) as com.bluelinelabs.conductor.Router
    }

    @Test
    fun forced() {
        val me = StubClient(server).signUp("79990000012", "Max", "1990-01-01", 1)
        val stored = GsonHelper.instance.fromJson(me.call("user_profile", "user_id", me.id).get("user"), User::class.java)
        Prefs.Account.token = me.token()
        Prefs.Account.save(stored.copy(banStatus = com.lanlarel.android.data.BanStatus.BLOCK))
        me.close()
        server.setBlockingStatus(me.id, "block")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(1500)
        println("SMOKE2 stack=${router(activity).backstack.map { it.controller() }}")
        activity.findViewById<View>(R.id.btnMistake).performClick()
        idle(1500)
        println("SMOKE2 ban=${CrslAccountManager.get().banStatus} btn=${activity.findViewById<TextView>(R.id.btnMistake).text} en=${activity.findViewById<TextView>(R.id.btnMistake).isEnabled}")
        server.setBlockingStatus(me.id, "no")
        idle(2000)
        println("SMOKE2 ban=${CrslAccountManager.get().banStatus} stack=${router(activity).backstack.map { it.controller() }}")

        server.markPhotoNsfw(CrslAccountManager.get().photos[0].id)
        idle(2000)
        println("SMOKE2 bad stack=${router(activity).backstack.map { it.controller() }} photos=${CrslAccountManager.get().photos}")
        activity.findViewById<View>(R.id.btnAccept).performClick()
        idle(2000)
        println("SMOKE2 after accept stack=${router(activity).backstack.map { it.controller() }} dlg=${ShadowDialog.getLatestDialog()}")
        ShadowDialog.getLatestDialog()?.dismiss()
        println("SMOKE2 after back stack=${router(activity).backstack.map { it.controller() }}")
        while (router(activity).backstackSize > 0) { router(activity).popCurrentController(); idle(500) }

        com.lanlarel.android.utils.NotificationCenter.postNotificationName(com.lanlarel.android.utils.NotificationCenter.networkStateChanged, false)
        idle(1000)
        println("SMOKE2 net stack=${router(activity).backstack.map { it.controller() }}")
        com.lanlarel.android.utils.NotificationCenter.postNotificationName(com.lanlarel.android.utils.NotificationCenter.networkStateChanged, true)
        idle(1000)
        println("SMOKE2 net stack=${router(activity).backstack.map { it.controller() }}")

        val u = Robolectric.buildActivity(com.lanlarel.android.ui.activity.service.UtilsActivity::class.java).setup().get()
        idle(1500)
        val texts = mutableListOf<String>()
        fun walk(v: View) { if (v is TextView) texts += v.text.toString(); if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        walk(u.window.decorView)
        println("SMOKE2 utils=$texts")
    }

    @Test
    fun otherCard() {
        val other = StubClient(server).signUp("79990000021", "Ann", "1995-05-05", 2)
        val me = StubClient(server).signUp("79990000022", "Max", "1990-01-01", 1)
        val stored = GsonHelper.instance.fromJson(me.call("user_profile", "user_id", me.id).get("user"), User::class.java)
        val otherUser = GsonHelper.instance.fromJson(me.call("user_profile", "user_id", other.id).get("user"), User::class.java)
        Prefs.Account.token = me.token()
        Prefs.Account.save(stored)
        me.close()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(1500)
        val sheet = com.lanlarel.android.utils.ViewsCreator.Profile.showProfileBottomSheet(activity, otherUser)
        idle(1000)
        val imgs = mutableListOf<android.widget.ImageView>()
        fun walk(v: View) { if (v is android.widget.ImageView && v.parent is android.widget.FrameLayout && v.layoutParams.width == com.lanlarel.android.utils.Screen.dp(36)) imgs += v; if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        walk(sheet.window!!.decorView)
        println("SMOKE3 dots=${imgs.size}")
        imgs.last().performClick()
        idle(500)
        val d = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        println("SMOKE3 items=${d.listView.adapter.count}")
        d.listView.performItemClick(null, 1, 1)
        idle(1500)
        println("SMOKE3 showing=${d.isShowing}")
        other.close()
    }
}
