package com.lanlarel.android.ui.controller.main.messages

import android.app.Activity
import android.view.View
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.ui.activity.videochat.DirectCallActivity

internal class OutgoingCallClickListener(private val controller: ChatController): (View) -> Unit {

    override fun invoke(p1: View) {
        // Starts an outgoing direct call to the partner. Throws if the controller has no activity.
        controller.startActivity(DirectCallActivity.intent(controller.activity!!, controller.partner, DirectCallActivity.CallType.OUTCOMING))
    }
}

/**
 * The chat's video button: calls the partner through the listener above, from the activity the
 * chat runs in. True once the call screen is started; false without a rocket boost (billing opens).
 */
@Suppress("UNUSED_PARAMETER")
internal fun ChatController.randomVideochat(activity: Activity): Boolean {
    if (!CrslAccountManager.get().isHasRocketBoost) return false
    OutgoingCallClickListener(this)(containerView)
    return true
}
