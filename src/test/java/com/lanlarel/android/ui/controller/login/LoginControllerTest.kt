/*
 * Drives the login screen under Robolectric through its two sign-in paths and its legal links.
 * Each test starts LoginActivity through the shared test base, runs the main looper with tick,
 * then acts on the screen's views or on the activity results it receives. Every successful sign-in
 * is checked the same way by assertMainOpened. The web-page test turns on activity checks before
 * it starts, so the social app's screen cannot be opened and the web page is used.
 */
package com.lanlarel.android.ui.controller.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import com.lanlarel.android.AppTestBase
import com.lanlarel.android.R
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.ui.activity.login.LoginActivity
import com.lanlarel.android.ui.activity.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class LoginControllerTest : AppTestBase() {

    /**
     * idleFor moves the paused main looper's clock forward 600 ms and runs every task due in that
     * time, so posted and delayed UI work has run before the next step.
     */
    private fun tick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    private fun assertMainOpened(login: LoginActivity, name: String) {
        // The wait for isFinishing comes first, so the main activity's start has been recorded
        // before it is read; the last check ties the stored account to the user behind the token.
        waitFor("main") { login.isFinishing }
        val main = shadowOf(login).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(main.getBooleanExtra(".isFromLogin", false))
        assertEquals(name, CrslAccountManager.get().name)
    }

    @Test
    fun socialAppTokenSignsInAndMainOpens() {
        val login = startApp(LoginActivity::class.java)
        tick()
        login.findViewById<Button>(R.id.btnVkLogin).performClick()
        // With activity checks off, the click opens the social app's auth screen for a result. The
        // test checks that it asks for the offline scope, then answers RESULT_OK with a token
        // issued by the stub server.
        val auth = shadowOf(login).nextStartedActivityForResult
        assertEquals("offline", auth.intent.getStringExtra("scope"))
        shadowOf(login).receiveResult(auth.intent, Activity.RESULT_OK,
            Intent().putExtra("access_token", server.socialToken("Vera")))
        assertMainOpened(login, "Vera")
    }

    @Test
    fun withoutTheSocialAppTheWebPageRedirectSignsIn() {
        // With checkActivities on, starting an intent that no registered activity handles fails,
        // so the social app's screen cannot open and the controller falls back to the web
        // authorization page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val login = startApp(LoginActivity::class.java)
        tick()
        login.findViewById<Button>(R.id.btnVkLogin).performClick()
        tick()
        val web = login.getTopController() as WebAuthorizationController
        assertFalse("the loading dialog stays over the page", ShadowDialog.getLatestDialog().isShowing)
        val webView = web.view!!.findViewById<WebView>(R.id.webview)
        // This takes the redirect_uri query value, up to the next '&', so the client can be fed
        // the same address the page would be sent to.
        val redirect = shadowOf(webView).lastLoadedUrl.substringAfter("redirect_uri=").substringBefore('&')
        val client = shadowOf(webView).webViewClient

        // a refused sign-in redirects with an error: the page stays
        client.onPageStarted(webView, "$redirect#error=access_denied&error_reason=user_denied", null)
        tick()
        assertTrue(login.getTopController() is WebAuthorizationController)

        // The same redirect with an access_token fragment is what signs in.
        client.onPageStarted(webView, "$redirect#access_token=${server.socialToken("Wade")}&expires_in=0", null)
        assertMainOpened(login, "Wade")
    }

    @Test
    fun termsAndPrivacyLinksOpenTheirPages() {
        val login = startApp(LoginActivity::class.java)
        val tos = login.findViewById<TextView>(R.id.tvTos)
        val text = tos.text as Spanned
        // Sorting the spans by start offset gives them in text order, so they line up with the
        // expected list: terms first, then privacy.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals(listOf(login.getString(R.string.terms_of_use), login.getString(R.string.privacy_policy)),
            links.map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() })
        // a tap on a link reaches its span through the movement method (the host measures no real text to tap)
        assertTrue(tos.movementMethod is LinkMovementMethod)
        val opened = links.map {
            // Each span's onClick is called directly. nextStartedActivity removes the entry it
            // returns, so each click reads only the link it opened.
            it.onClick(tos)
            shadowOf(login).nextStartedActivity.dataString
        }
        assertEquals(listOf("https://legal.example/termsofuse.pdf", "https://legal.example/privacypolicy.pdf"), opened)
    }
}
