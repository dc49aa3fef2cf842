/*
 * Sends the typed direct call message: it writes the text to the socket as videochat_write with
 * the account token, shows it as its own message, then clears the field.
 */
package com.lanlarel.android.ui.activity.videochat

import android.view.View
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.api.requests.CrslRequest
import com.lanlarel.android.api.requests.VideochatWriteBody
import com.lanlarel.android.data.account.CrslAccountManager

class DirectSendMessageClick(private val activity:DirectCallActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        val message = activity.etMessage.text.toString()
        // Blank or whitespace-only text is dropped, so nothing is sent, shown or cleared.
        if (!message.isBlank()) {
            Socket.get().send(CrslRequest("videochat_write", VideochatWriteBody(CrslAccountManager.token(), message)))
            activity.sendMessageToAdapter(message, true)
            // Cleared only after sending and showing, because both steps use the text read above.
            activity.etMessage.setText("")
        }
    }
}
