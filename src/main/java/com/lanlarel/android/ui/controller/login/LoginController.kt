/*
 * Runs the login screen. The VK button sends an SDK auth intent to the VK app, and if that app is
 * absent it opens a web authorization controller instead. The phone button opens the phone login
 * activity. A VK access token that comes back in onActivityResult is sent over the Socket as
 * "auth_social". The screen then waits for an authSocialResponseState notification, or a true
 * reconnectState, before clearing the task and starting MainActivity.
 */
package com.lanlarel.android.ui.controller.login

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.widget.Button
import android.widget.TextView
import com.lanlarel.android.R
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.api.requests.AuthSocialBody
import com.lanlarel.android.ui.activity.login.PhoneLoginActivity
import com.lanlarel.android.ui.activity.main.MainActivity
import com.lanlarel.android.ui.base.BaseController
import com.lanlarel.android.utils.FileLog
import com.lanlarel.android.utils.LinkSpan
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.NotificationCenter.NotificationCenterDelegate
import com.lanlarel.android.utils.createBundle
import com.lanlarel.android.utils.getString
import com.lanlarel.android.utils.internalStartActivity
import com.lanlarel.android.utils.onClickWithLock

class LoginController : BaseController(), NotificationCenterDelegate {

    companion object {
        private const val VK_REQUEST = 1001
    }

    override val onCreateEvents = intArrayOf(NotificationCenter.authSocialResponseState)

    override val onAttachEvents = intArrayOf(NotificationCenter.reconnectState)

    override val contentResId = R.layout.controller_login

    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        if (id == NotificationCenter.authSocialResponseState) {
            // Each success path unsubscribes from reconnectState first, so a later reconnect
            // cannot start MainActivity a second time.
            NotificationCenter.remove(this to NotificationCenter.reconnectState)
            openMainActivity()
        } else if (id == NotificationCenter.reconnectState) {
            hideProgress()


            // args[0] must be a Boolean or the cast throws. True leads to MainActivity, while
            // false only leaves progress hidden.
            val state: Boolean = args[0] as Boolean
            if (state) {
                NotificationCenter.remove(this to NotificationCenter.reconnectState)
                openMainActivity()
            } else {
                if ("prod" == "preRelease") {
                    FileLog.e((args[0] as String))
                }
            }
        }
    }

    override fun initializeViews() {
        val view = containerView!!

        view.findViewById<Button>(R.id.btnVkLogin).onClickWithLock { loginWithVk() }
        view.findViewById<Button>(R.id.btnLoginPhone).onClickWithLock {
            internalStartActivity(activity!!, PhoneLoginActivity::class.java, arrayOf())
        }

        val tvTos = view.findViewById<TextView>(R.id.tvTos)
        tvTos.text = SpannedString(

            SpannableStringBuilder().apply {
                append(getString(R.string.tos_prefix))
                // terms of use link
                val tosSpan = LinkSpan("https://legal.example/termsofuse.pdf")
                // The length is captured before appending so the span covers exactly the link
                // text. For example, a 10-character prefix and a 12-character label give a span of
                // 10 to 22.
                val tosLength = length
                append(getString(R.string.terms_of_use))
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from stretching over the " & " appended
                // right after it.
                setSpan(tosSpan, tosLength, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                append(" & ")

                // privacy policy link
                val policySpan = LinkSpan("https://legal.example/privacypolicy.pdf")
                val policyLength = length
                append(getString(R.string.privacy_policy))
                setSpan(policySpan, policyLength, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

        )
        // LinkMovementMethod dispatches taps to the LinkSpans, and the transparent highlight hides
        // the tint shown on a pressed link.
        tvTos.movementMethod = LinkMovementMethod.getInstance()
        tvTos.highlightColor = Color.TRANSPARENT
    }

    private fun openMainActivity() {
        val extras = arrayOf<Pair<String, Any?>>(".isFromLogin" to true)
        activity?.apply {
            // finishAffinity closes this activity and those below it in the task, so Back from
            // MainActivity does not return to login.
            finishAffinity()
            internalStartActivity(this, MainActivity::class.java, extras)
        }
    }

    //region ACTIONS

    private fun loginWithVk() {
        showProgress()
        try {
            // The intent names an explicit package, so the call throws ActivityNotFoundException
            // when nothing resolves it. Progress is already shown and must be hidden on that path.
            startActivityForResult(getVkLoginIntent(), VK_REQUEST)
        } catch (e: ActivityNotFoundException) {
            // VK app is not installed
            hideProgress()
            showWebAuthorization()
        }
    }

    private fun showWebAuthorization() {
        openController(WebAuthorizationController(this))
    }

    private fun signInWithSocial(accessToken: String) {
        Socket.get().send(
            "auth_social",
            AuthSocialBody(1, accessToken)
        )
    }

    override fun onCreateActions() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            // The cancel check comes first, so any cancelled result, whatever its request code,
            // only hides progress.
            resultCode == Activity.RESULT_CANCELED -> hideProgress()
            requestCode == VK_REQUEST && resultCode == Activity.RESULT_OK && data?.extras != null -> {
                // This relies on the returned extras holding an "access_token" string, and the !!
                // throws if it is missing. Progress stays visible until a notification arrives.
                signInWithSocial(data.extras!!.getString("access_token")!!)
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun getVkLoginIntent(): Intent =
        Intent("com.vkontakte.android.action.SDK_AUTH").apply {
            setPackage("com.vkontakte.android")
            putExtras(
                createBundle(
                    "version" to getString(R.string.vk_api_version),
                    "client_id" to getString(R.string.vk_app_id).toInt(),
                    "revoke" to false,
                    "scope" to "offline"
                )
            )
        }

    //endregion

}
