/*
 * Launches the app as a user would and records where it lands. SplashActivity is set up, and the
 * activity it starts is built from its intent and given about six seconds to settle. Its window is
 * then drawn into a PNG.
 */
package com.lanlarel.android

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.lanlarel.android.ui.activity.main.SplashActivity
import com.lanlarel.android.utils.Prefs
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The app's start in its host: SplashActivity under Robolectric, against the server named by
 * -Dserver (README). Prints the screen it reached and saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        System.getProperty("server")?.let { Prefs.Global.server = it }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Robolectric records the started intent rather than launching it, so the next screen is
        // built here from that same intent.
        val next = shadowOf(splash).nextStartedActivity
        val activity = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(android.app.Activity::class.java), next).setup().get()
        // Sixty rounds of 50 ms on the main looper plus 50 ms of real sleep, so socket replies
        // arriving on other threads get handled.
        repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50) }
        val root: View = activity.window.decorView
        // createBitmap rejects a zero width or height, hence the minimum of one pixel.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Reached " + activity.javaClass.simpleName + "; screenshot in target/screenshot.png")
    }
}
