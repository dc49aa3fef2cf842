/*
 * Shows the account's ban state on a single button and lets the user report a mistake.
 * changeBanStatus reads the stored status on setup, on each banStatusChanged notification and
 * after a click. It pops the controller when there is no ban, and otherwise styles the button from
 * the status.
 */
package com.lanlarel.android.ui.controller.main.error

import com.lanlarel.android.R
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.data.BanStatus
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.ui.base.BaseController
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.font
import com.lanlarel.android.utils.onClickWithLock
import com.lanlarel.android.utils.setBackgroundId
import kotlinx.android.synthetic.main.controller_ban.*

class BanController : BaseController() {
	override val onCreateEvents: IntArray = intArrayOf(NotificationCenter.banStatusChanged)

	override val contentResId = R.layout.controller_ban

	override fun didReceivedNotification(id: Int, vararg args: Any?) {
		if (id == NotificationCenter.banStatusChanged) {
			changeBanStatus()
		}
	}

	override fun onCreateActions() {}

	override fun initializeViews() {
		btnMistake.onClickWithLock {
			Socket.get().send("feedback_add")
			// Marks the mistake report locally without waiting for a reply, then redraws the
			// button from the new status.
			CrslAccountManager.save(CrslAccountManager.get().copy(banStatus = BanStatus.ASKED_FOR_MISTAKE))
			changeBanStatus()
		}
		changeBanStatus()
	}

	// Back closes the hosting activity rather than leaving this screen.
	override fun handleBack() = true.also {
		activity?.finish()
	}

	private fun changeBanStatus() {
		val status = CrslAccountManager.get().banStatus
		// Returns right after popping, so the button is not touched.
		if (status == null || status == BanStatus.NO) {
			popThisController()
			return
		}
		btnMistake.apply {
			setBackgroundId(status.bg)
			setTextColor(status.textColor)
			typeface = font(status.font)
			setText(status.text)
			isEnabled = status.enabled
		}
	}
}
