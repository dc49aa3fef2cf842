/*
 * Keeps the chat's send button in step with the message field: after each edit it reads the text
 * and the controller's mode, then sets the button's type and whether it is enabled.
 */
package com.lanlarel.android.ui.controller.main.messages

import android.text.Editable
import android.text.TextWatcher
import com.lanlarel.android.R
import com.lanlarel.android.utils.disable
import com.lanlarel.android.utils.enable
import com.lanlarel.android.views.CrslSendButton

class AfterTextChangedWatcher(private val controller: ChatController): TextWatcher {

    /**
     * Whitespace-only text counts as blank, so spaces typed in LOCKED mode give a disabled SEND
     * button, while in MATCHED mode they give an enabled GALLERY button.
     */
    override fun afterTextChanged(msg: Editable) {
        val btnSendMessage = controller.containerView.findViewById<CrslSendButton>(R.id.btnSendMessage)
        if (!msg.isBlank()) {
            btnSendMessage.changeType(CrslSendButton.Type.SEND)
            btnSendMessage.enable()
        } else if (controller.mode in arrayOf(ChatController.Mode.UNLOCKED, ChatController.Mode.MATCHED)) {
            btnSendMessage.changeType(CrslSendButton.Type.GALLERY)
            btnSendMessage.enable()
        } else {
            btnSendMessage.changeType(CrslSendButton.Type.SEND)
            btnSendMessage.disable()
        }
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }
}
