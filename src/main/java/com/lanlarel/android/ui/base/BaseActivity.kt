/*
 * Hosts a Conductor router inside one activity and gives subclasses a fixed startup order: layout,
 * then views, then the router, then their own actions. Controllers are opened through the router
 * with fade transitions. Back presses, activity results and permission results are passed on to
 * the controller stack. The activity listens to socket state from creation until destruction, and
 * its coroutine scope is cancelled on destroy.
 */
package com.lanlarel.android.ui.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.lanlarel.android.BuildConfig
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.interfaces.ControllerOpenerInterface
import com.lanlarel.android.interfaces.SocketStateListener
import com.lanlarel.android.utils.ControllerOpenerHelper
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.logd
import com.yalantis.ucrop.UCrop
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class BaseActivity : AppCompatActivity(),
    ControllerOpenerInterface,
    SocketStateListener, CoroutineScope by MainScope() {

    protected abstract val contentResId: Int
    protected abstract val containerId: Int
    protected lateinit var router: Router

    protected abstract fun initializeViews()
    protected abstract fun onCreateActions(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Socket.addStateListener(this, this)
        BuildConfig.HOCKEYAPP.checkForCrashes(this)

        // The layout must be set before initializeViews and before the container lookup below, or
        // findViewById would find no view for containerId.
        setContentView(contentResId)
        initializeViews()

        // Passing savedInstanceState lets Conductor restore the previous backstack, and the router
        // exists before onCreateActions runs, so subclasses can open controllers there.
        router = Conductor.attachRouter(this, findViewById<ViewGroup>(containerId), savedInstanceState)
        onCreateActions(savedInstanceState)
    }

    override fun onSocketStateChanged(state: Socket.State) {
        logd(this, "SOCKET_STATUS", "$state")
    }

    open fun <C : BaseController> openController(controller: C) {
        val transaction = RouterTransaction.with(controller)
        // The false argument keeps the previous controller's view in the hierarchy under the new
        // one, which is why BaseController makes its root clickable.
        transaction.pushChangeHandler(FadeChangeHandler(150, false))
            .popChangeHandler(FadeChangeHandler(150, false))
        // The first controller becomes the root, and later ones are pushed only when
        // ControllerOpenerHelper allows it; otherwise the call does nothing.
        if (!router.hasRootController()) {
            router.setRoot(transaction)
        } else if (ControllerOpenerHelper.canPushController()) {
            router.pushController(transaction)
        }
    }

    override fun <C : BaseController> setRootController(controller: C, animated: Boolean) {
        val transaction = RouterTransaction.with(controller)
        if (animated) {
            transaction.pushChangeHandler(FadeChangeHandler(150))
                .popChangeHandler(FadeChangeHandler(150))
        }
        router.setRoot(transaction)
    }

    /**
     * Expects a non-empty backstack with a BaseController on top, since last() throws on an empty
     * list and the cast fails for other controller types.
     */
    fun getTopController() = router.backstack.last().controller() as BaseController

    override fun onBackPressed() {
        // First let's try to intercept the back press with any of the controllers/views
        if (!router.handleBack()) {
            // If none intercept the back pressing, let's let our superclass do its thing (ie: finishing the activity)
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results with request codes 1000, 1001 or UCrop.REQUEST_CROP are
        // broadcast; every result still reaches the router below.
        if (resultCode == Activity.RESULT_OK && arrayOf(1000, 1001, UCrop.REQUEST_CROP).contains(requestCode))
            NotificationCenter.postNotificationName(NotificationCenter.photoPickerResult, requestCode to data)
        router.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The router doesn't forward permission results, so pass them to the top controller manually
        if (router.backstackSize > 0) {
            router.backstack[router.backstackSize - 1].controller()
                .onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Socket.removeStateListener(this)
        // Cancels the MainScope, so coroutines launched from this activity stop when it is
        // destroyed.
        cancel()
    }
}
