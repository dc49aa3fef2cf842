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
        work.performClick()
        idle(1500)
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
}
