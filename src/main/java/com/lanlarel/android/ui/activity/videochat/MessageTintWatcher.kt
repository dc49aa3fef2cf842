/*
 * Recolors the video chat send button after every edit to the watched text; the before and during
 * callbacks stay empty because only the final text is read.
 */
package com.lanlarel.android.ui.activity.videochat

import android.text.Editable
import android.text.TextWatcher
import com.lanlarel.android.utils.setTint

class MessageTintWatcher(private val activity:VideoChatActivity) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit
    /**
     * isBlank treats whitespace-only text as blank, and 0xFFFFFFFF needs toInt because the literal
     * is too large for an Int.
     */
    override fun afterTextChanged(editable: Editable) {
        // Dimmed send button while the message is blank, white otherwise
        activity.btnSendMessage.setTint(if (editable.isBlank()) 0x7AFFFFFF else 0xFFFFFFFF.toInt())
    }
}
