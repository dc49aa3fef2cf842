/*
 * Handles taps on the send button by its current type: SEND checks and sends the message, and any
 * other type opens the image picker.
 */
package com.lanlarel.android.ui.controller.main.messages

import android.view.View
import com.lanlarel.android.R
import com.lanlarel.android.views.CrslSendButton

internal class SendOrPickClickListener(private val controller: ChatController): (View) -> Unit {

    override fun invoke(p1: View) {
        if (controller.view!!.findViewById<CrslSendButton>(R.id.btnSendMessage).type == CrslSendButton.Type.SEND) {
            controller.checkAndSendMessage()
        } else {
            controller.pickImage()
        }
    }
}
