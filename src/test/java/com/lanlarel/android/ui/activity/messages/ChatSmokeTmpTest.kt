package com.lanlarel.android.ui.activity.messages

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlarel.android.R
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.data.User
import com.lanlarel.android.ui.activity.main.MainActivity
import com.lanlarel.android.utils.GsonHelper
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.utils.dialogs.DialogsHelper
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubClient
import stubserver.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChatSmokeTmpTest {
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        org.robolectric.shadows.ShadowLog.stream = System.out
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
        val me = StubClient(server).signUp("79990000021", "Max", "1990-01-01", 1)
        val her = StubClient(server).signUp("79990000022", "Ann", "1992-01-01", 2)
        println("SMOKE like1=" + me.call("dating_like", "user_id", her.id))
        println("SMOKE like2=" + her.call("dating_like", "user_id", me.id))
        val stored = GsonHelper.instance.fromJson(me.call("user_profile", "user_id", me.id).get("user"), User::class.java)
        Prefs.Global.mediaUploadUrl = StubClient::class.java.getDeclaredField("uploadUrl").apply { isAccessible = true }.get(me) as String
        Prefs.Account.token = me.token()
        Prefs.Account.save(stored)
        me.close()

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(2000)
        println("SMOKE url=${Prefs.Global.mediaUploadUrl}")
        println("SMOKE matches=${DialogsHelper.actualMatchDialogs.size()} friends=${DialogsHelper.friendsDialogs.size()}")

        val chat = Robolectric.buildActivity(ChatActivity::class.java, ChatActivity.intent(main, her.id)).setup().get()
        idle(2000)
        val rv = chat.findViewById<RecyclerView>(R.id.recycler)
        println("SMOKE title=${chat.findViewById<TextView>(R.id.tvToolbarTitle).text} sub=${chat.findViewById<TextView>(R.id.tvToolbarSubtitle).text} rows=${rv.adapter?.itemCount}")
        chat.findViewById<EditText>(R.id.etMessage).setText("  ")
        chat.findViewById<View>(R.id.btnSendMessage).performClick()
        idle(1000)
        println("SMOKE afterBlank rows=${rv.adapter?.itemCount}")
        chat.findViewById<EditText>(R.id.etMessage).setText(" hello ")
        chat.findViewById<View>(R.id.btnSendMessage).performClick()
        idle(1500)
        println("SMOKE afterSend rows=${rv.adapter?.itemCount}")
        println("SMOKE herWrite=" + her.call("chat_write", "user_id", stored.id, "text", "hi back"))
        idle(2000)
        println("SMOKE afterReceive rows=${rv.adapter?.itemCount} sub=${chat.findViewById<TextView>(R.id.tvToolbarSubtitle).text}")
        // photo attach through the gallery
        val jpeg = java.io.File(chat.cacheDir, "pick.jpg").apply { writeBytes(StubClient.photo(java.awt.Color.GREEN)) }
        val sendBtn = chat.findViewById<com.lanlarel.android.views.CrslSendButton>(R.id.btnSendMessage)
        println("SMOKE sendType=${sendBtn.type}")
        val routerField = com.lanlarel.android.ui.base.BaseActivity::class.java.getDeclaredField("router").apply { isAccessible = true }
        val ctl = (routerField.get(chat) as com.bluelinelabs.conductor.Router).backstack[0].controller() as com.lanlarel.android.ui.controller.main.messages.ChatController
        ctl.onActivityResult(1001, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(jpeg)))
        idle(3000)
        println("SMOKE afterPhoto rows=${rv.adapter?.itemCount} last=${(rv.adapter as com.lanlarel.android.ui.controller.main.messages.ChatController.MessagesAdapter).data.last()}")
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); rv.layout(0, 0, 1080, 1920)
        val photoRow = rv.findViewHolderForAdapterPosition(rv.adapter!!.itemCount - 1)
        println("SMOKE photoHolder=$photoRow")
        println("SMOKE clickResult=${photoRow?.itemView?.findViewById<View>(R.id.ivPhoto)?.performClick()} now=${android.os.SystemClock.elapsedRealtime()}")
        idle(1500)
        println("SMOKE backstack1=${(routerField.get(chat) as com.bluelinelabs.conductor.Router).backstack.map { it.controller() }}")
        ctl.openMediaViewer((ctl.messagesAdapter.data.last() as com.lanlarel.android.data.messages.PhotoAttachMessageEntry).photo.largeUrl)
        idle(1500)
        println("SMOKE ivPhoto=${photoRow?.itemView?.findViewById<View>(R.id.ivPhoto)} listener=${(photoRow as? com.lanlarel.android.adapters.base.BaseViewHolder<*>)?.clickListener} backstack=${(routerField.get(chat) as com.bluelinelabs.conductor.Router).backstack.map { it.controller() }}")
        println("SMOKE viewer=${chat.findViewById<View>(R.id.btnClose)}")
        chat.findViewById<View>(R.id.btnClose)?.performClick()
        idle(800)
        her.call("chat_remove", "user_id", stored.id, "blacklist", false)
        idle(1500)
        println("SMOKE finishedAfterRemove=${chat.isFinishing}")
        her.close()
    }

    @Test
    fun push() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val svc = Robolectric.buildService(com.lanlarel.android.services.fcm.CarouselFMS::class.java,
            android.content.Intent(com.google.firebase.messaging.FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("channel", "messages").putExtra("title", "Ann").putExtra("body", "hello").putExtra("friend_id", "7").putExtra("badge", "2"))
            .create().startCommand(0, 1).get()
        val nm = app.getSystemService(android.content.Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
        println("SMOKE push=${shadowOf(nm).allNotifications.map { it.channelId + ":" + it.extras.getString("android.title") + ":" + it.number }}")
        val n = shadowOf(nm).allNotifications.first()
        println("SMOKE tap=${shadowOf(n.contentIntent).savedIntent}")
        Robolectric.buildService(com.lanlarel.android.services.fcm.CarouselFMS::class.java,
            android.content.Intent(com.google.firebase.messaging.FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "tok1")).create().startCommand(0, 2)
        println("SMOKE token=${Prefs.Global.firebaseToken} channels=${nm.notificationChannels.map { it.id }}")
    }
}
