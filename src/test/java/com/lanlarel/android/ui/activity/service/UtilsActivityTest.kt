/*
 * Checks the debug screen that is opened by intent while the app runs. The test first puts a
 * 1536-byte file in the image disk cache and waits until the test server sees the user online. It
 * then reads the screen's labels and buttons, checks the cache size, clears the cache and checks
 * the size again. Last, it picks the second server in the dialog and expects the saved server to
 * change and the old server to see the user go offline.
 */
package com.lanlarel.android.ui.activity.service

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lanlarel.android.AppTestBase
import com.lanlarel.android.ui.activity.main.MainActivity
import com.lanlarel.android.utils.Prefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** The debug screen, started by intent while the app runs (nothing in the app opens it). */
class UtilsActivityTest : AppTestBase() {

    /**
     * Collects every TextView under v, depth first. Buttons are TextViews, so the list holds both
     * labels and buttons. A view that is neither a TextView nor a ViewGroup adds nothing.
     */
    private fun texts(v: View): List<TextView> =
        if (v is TextView) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()

    @Test
    fun debugScreenShowsAndClearsTheImageDiskCacheAndSwitchesServer() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // 1536 bytes is 1536 / 1024 = 1.5 KB, which is why the size line is expected to read 1.50
        // KB.
        File(app.cacheDir, "image_manager_disk_cache").apply { mkdirs() }.resolve("cached").writeBytes(ByteArray(1536))
        val ann = user("Ann")
        val me = saveAccount(user("Max", 1))
        val main = startApp(MainActivity::class.java)
        fun online() = ann.call("user_profile", "user_id", me.id).getAsJsonObject("user").get("online").asBoolean
        // The server switch is proven later by this flag turning false, so it must be true first.
        waitFor("online") { online() }

        main.startActivity(Intent(main, UtilsActivity::class.java))
        val utils = open(UtilsActivity::class.java, shadowOf(main).nextStartedActivity)
        val views = texts(utils.window.decorView)
        fun button(prefix: String) = views.first { it is Button && it.text.startsWith(prefix) }
        val size = views.first { it.text.startsWith("Images disk cache size") }
        waitFor("size") { size.text.toString() == "Images disk cache size: 1.50 KB" }

        button("Clear images disk cache").performClick()
        waitFor("cleared") { size.text.toString() == "Images disk cache size: 0.00 bytes" }

        // Advancing the main looper 600 ms lets the server button take the click instead of it
        // being dropped right after the clear click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) // past the click lock
        button("Server: ${server.socketUrl()}").performClick()
        val servers = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(Prefs.Global.servers.size, servers.listView.adapter.count)
        // Position 1 is the second entry, so Prefs.Global.servers must hold at least two servers.
        servers.listView.performItemClick(null, 1, 1)
        assertEquals(Prefs.Global.servers[1], Prefs.Global.server)
        waitFor("socket restarted elsewhere") { !online() }
    }
}
