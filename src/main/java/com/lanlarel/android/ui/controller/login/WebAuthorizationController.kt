/*
 * Runs a login inside a WebView: it clears cache and cookies, loads AuthHelper.url, and checks
 * each page as it starts loading for the redirect to the blank page. When that redirect carries no
 * error, the token that AuthHelper.parseRedirectUrl pulls from it goes to the target controller
 * through onActivityResult, and this controller then pops itself. The swipe-refresh view reloads
 * the same start URL, and every page finish turns its spinner off. onCreateActions starts the
 * first load using the views set up in initializeViews.
 */
package com.lanlarel.android.ui.controller.login

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lanlarel.android.R
import com.lanlarel.android.ui.base.BaseController
import com.lanlarel.android.utils.AuthHelper
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.createBundle
import com.lanlarel.android.utils.gone
import com.lanlarel.android.utils.onClickWithLock
import com.lanlarel.android.utils.setBackgroundColor
import com.lanlarel.android.utils.setTint
import com.lanlarel.android.utils.updatePadding
import kotlinx.android.synthetic.main.controller_web_authorization.*
import kotlinx.android.synthetic.main.controller_web_authorization.view.*

class WebAuthorizationController(
    controller: LoginController? = null
) : BaseController() {

    override val contentResId: Int = R.layout.controller_web_authorization

    init {
        controller?.let { targetController = it }
    }

    override fun initializeViews() {
        toolbar.apply {
            setBackgroundColor(0xFF5181B8.toInt())
            updatePadding(top = Screen.statusBarHeight)
            // The toolbar grows by the status bar height so that the extra top padding does not
            // squeeze its content.
            toolbar.layoutParams.let {
                it.height = it.height + Screen.statusBarHeight
                layoutParams = it
            }
        }
        toolbar.tvToolbarTitle.apply {
            setTextColor(Color.WHITE)
            setText(R.string.authorization)
        }
        toolbar.ivToolbarLeftIcon.apply {
            setTint(Color.WHITE)
            onClickWithLock { popThisController() }
        }
        toolbar.ivToolbarRightIcon.gone()
        srl.apply {
            setColorSchemeColors(0xFF5181B8.toInt())
            setOnRefreshListener {
                this@WebAuthorizationController.webview.loadUrl(AuthHelper.url)
            }
        }
        webview.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // Clearing the cache here and all cookies below means no stored session carries over,
            // so the user signs in again each time.
            clearCache(true)
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // Checking when a page starts catches the redirect URL before the blank page
                    // is shown.
                    parseUrl(url)
                }

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    this@WebAuthorizationController.srl.isRefreshing = false
                }
            }
        }
        CookieManager.getInstance().removeAllCookies(null)
    }

    override fun onCreateActions() {
        srl.isRefreshing = true
        webview.loadUrl(AuthHelper.url)
    }

    private fun parseUrl(url: String) {
        // A redirect whose URL contains error= is ignored, and the user stays on that page.
        if (url.startsWith("https://oauth.vk.com/blank.html") && !url.contains("error=")) {
            val accessToken = AuthHelper.parseRedirectUrl(url)
            // With no target controller, the token is dropped and this screen stays open.
            targetController?.let {
                it.onActivityResult(
                    1001,
                    Activity.RESULT_OK,
                    Intent().putExtras(createBundle("access_token" to accessToken))
                )
                popThisController()
            }
        }
    }
}
