package com.lanlarel.android.ui.activity.login

import android.os.Bundle

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.lanlarel.android.R
import com.lanlarel.android.ui.base.BaseActivity
import com.lanlarel.android.ui.controller.login.LoginController
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.utils.setNavigationBarColor
import com.lanlarel.android.utils.setTranslucentStatus

class LoginActivity : BaseActivity() {

    override val contentResId = R.layout.activity_login
    override val containerId = R.id.window_container

    override fun initializeViews() {
        setTranslucentStatus()
        // 0xFF205AF1 is a Long literal in Kotlin; toInt keeps the same 32 bits, giving an opaque
        // ARGB colour as a negative Int.
        setNavigationBarColor(0xFF205AF1.toInt())
        // The token arrives asynchronously and is stored under the same pref as
        // CarouselFMS.onNewToken; failures add no listener and store nothing.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { result: InstanceIdResult ->
            val token = result.token
            Prefs.Global.firebaseToken = token
        }
    }

    override fun onCreateActions(savedInstanceState: Bundle?) {
        setRootController(LoginController())
    }
}
