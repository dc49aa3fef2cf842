package com.lanlarel.android.api.network

import android.os.Looper
import com.lanlarel.android.data.User
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.ui.activity.main.MainActivity
import com.lanlarel.android.ui.activity.main.SplashActivity
import com.lanlarel.android.utils.GsonHelper
import com.lanlarel.android.utils.MasksManager
import com.lanlarel.android.utils.Prefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubClient
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class SocketStartTest {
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

    @Test
    fun savedAccountConnectsAndStoresWhatTheServerReturns() {
        val other = StubClient(server).signUp("79990001122", "Ann", "1995-05-05", 2)
        val stored = GsonHelper.instance.fromJson(
            other.call("user_profile", "user_id", other.id).get("user"), User::class.java)
        Prefs.Account.token = other.token()
        Prefs.Account.save(stored.copy(name = "stale name"))
        other.close()

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        Robolectric.buildActivity(MainActivity::class.java, next).setup()
        val uploadUrl = "http://127.0.0.1:${server.httpPort()}/upload"
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end &&
            (Prefs.Global.mediaUploadUrl != uploadUrl || MasksManager.masks.size() < 3)) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }

        assertEquals(uploadUrl, Prefs.Global.mediaUploadUrl)
        assertEquals("Ann", CrslAccountManager.get().name)
        assertEquals("Ann", Prefs.Account.get().name)
        assertEquals(3, MasksManager.masks.size())
        assertTrue(Prefs.Global.promotionResponse.coinPacks.isNotEmpty())
    }
}
