/*
 * Base for Conductor controllers that inflate a layout, register notification ids, track keyboard
 * height and show a blocking progress dialog. onCreateView builds the view and a fresh
 * KeyboardHeightProvider, then calls initializeViews and onCreateActions. onAttach and onDetach
 * connect the keyboard observer and the onAttachEvents ids only while the view is attached. The
 * onCreateEvents ids stay registered until onDestroy, and coroutines are cancelled with each view
 * while the scope itself stays usable.
 */
package com.lanlarel.android.ui.base

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.lanlarel.android.R
import com.lanlarel.android.interfaces.ControllerOpenerInterface
import com.lanlarel.android.utils.ControllerOpenerHelper
import com.lanlarel.android.utils.KeyboardHeightObserver
import com.lanlarel.android.utils.KeyboardHeightProvider
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.NotificationCenter.NotificationCenterDelegate
import com.lanlarel.android.utils.getString
import com.lanlarel.android.utils.hideKeyboard
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.clearFindViewByIdCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren

abstract class BaseController(bundle: Bundle? = null) : Controller(bundle), ControllerOpenerInterface,
    KeyboardHeightObserver, NotificationCenterDelegate, LayoutContainer, CoroutineScope by MainScope() {

    protected abstract val contentResId: Int
    protected abstract fun initializeViews()
    protected abstract fun onCreateActions()
    protected open fun onKeyboardStateChanged(isOpen: Boolean, keyboardHeight: Int) {}

    override val containerView: View
        get() = root

    open val onCreateEvents = intArrayOf()
    open val onAttachEvents = intArrayOf()

    private var pd: ProgressDialog? = null

    private lateinit var root: View
    private lateinit var keyboardHeightProvider: KeyboardHeightProvider

    init {
        // RETAIN_DETACH keeps the view when the controller is detached, so onCreateView normally
        // runs again only after the view has been destroyed.
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        root = inflater.inflate(contentResId, container, false)
        root.isClickable = true // Keep touch events from falling through to the controllers below
        // A provider left from an earlier view is closed before a new one is created for this
        // view.
        if (this::keyboardHeightProvider.isInitialized) keyboardHeightProvider.close()
        keyboardHeightProvider = KeyboardHeightProvider(activity)
        // Starting is deferred to a posted runnable, so it runs only after onCreateView has
        // returned the root.
        root.post {
            keyboardHeightProvider.start()
        }
        for (id in onCreateEvents) {
            NotificationCenter.add(this to id)
        }
        initializeViews()
        onCreateActions()

        return root
    }

    open fun <C : BaseController> openController(controller: C) {
        if (!ControllerOpenerHelper.canPushController()) return
        val transaction = RouterTransaction.with(controller)
        transaction.pushChangeHandler(FadeChangeHandler(150, false))
            .popChangeHandler(FadeChangeHandler(150, false))
        // Unlike the activity's version, this never sets a root, and it returns early when pushing
        // is not allowed.
        router.pushController(transaction)
    }

    override fun <C : BaseController> setRootController(controller: C, animated: Boolean) {
        (activity as BaseActivity).setRootController(controller)
    }

    fun popThisController() {
        hideProgress()
        hideKeyboard()
        router.popCurrentController()
    }

    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        // A height of 0 reports a closed keyboard; for example, a height of 700 becomes isOpen
        // true with keyboardHeight 700.
        onKeyboardStateChanged(height > 0, height)
    }

    override fun onAttach(view: View) {
        for (id in onAttachEvents) {
            NotificationCenter.add(this to id)
        }
        keyboardHeightProvider.setKeyboardHeightObserver(this)
    }

    override fun onDetach(view: View) {
        for (id in onAttachEvents) {
            NotificationCenter.remove(this to id)
        }
        keyboardHeightProvider.setKeyboardHeightObserver(null)
    }

    override fun onDestroyView(view: View) {
        // Only the children are cancelled, so the scope stays active for jobs launched from a
        // later view.
        coroutineContext.cancelChildren()
        clearFindViewByIdCache()
    }

    override fun onDestroy() {
        for (id in onCreateEvents) {
            NotificationCenter.remove(this to id)
        }
        hideProgress()
        keyboardHeightProvider.close()
    }

    protected fun showProgress(messageResId: Int? = null) {
        // With no id the R.string.loading text is shown; the dialog is indeterminate and the user
        // cannot cancel it.
        pd = ProgressDialog.show(activity, null, getString(messageResId?: R.string.loading), true, false)
    }

    protected fun hideProgress() {
        // Does nothing when no dialog was shown or it has already been dismissed.
        pd?.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

    /**
     * Empty default, so only subclasses that register event ids need to override it.
     */
    override fun didReceivedNotification(id: Int, vararg args: Any?) {}
}
