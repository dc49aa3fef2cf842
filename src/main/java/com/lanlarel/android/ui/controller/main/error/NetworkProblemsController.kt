/*
 * Blocks the app behind a refresh button that asks the socket to reconnect. Back closes the
 * hosting activity rather than dismissing this screen.
 */
package com.lanlarel.android.ui.controller.main.error

import com.lanlarel.android.R
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.ui.base.BaseController
import com.lanlarel.android.utils.onClickWithLock
import kotlinx.android.synthetic.main.controller_network_problems.*

class NetworkProblemsController : BaseController() {
	override val contentResId = R.layout.controller_network_problems

	companion object {}

	override fun onCreateActions() {}

	override fun initializeViews() {
		btnRefresh.onClickWithLock {
			Socket.get().reconnect(true)
		}
	}

	override fun handleBack() = true.also {
		activity?.finish()
	}
}
