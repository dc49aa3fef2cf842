package com.lanlarel.android.ui.controller.main.messages

import android.view.View
import com.lanlarel.android.ui.activity.videochat.DirectCallActivity

internal class OutgoingCallClickListener(private val controller: ChatController): (View) -> Unit {

    override fun invoke(p1: View) {
        // Starts an outgoing direct call to the partner. Throws if the controller has no activity.
        controller.startActivity(DirectCallActivity.intent(controller.activity!!, controller.partner, DirectCallActivity.CallType.OUTCOMING))
    }
}
