/*
 * Tints the direct call send button after each edit to the message text, while the other two
 * TextWatcher callbacks do nothing.
 */
package com.lanlarel.android.ui.activity.videochat

import android.text.Editable
import android.text.TextWatcher
import com.lanlarel.android.utils.setTint

class DirectMessageTintWatcher(private val activity:DirectCallActivity) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit
    /**
     * Whitespace-only text counts as blank and dims the button; toInt is needed because 0xFFFFFFFF
     * is too large for an Int literal.
     */
    override fun afterTextChanged(editable: Editable) { activity.btnSendMessage.setTint(if (editable.isBlank()) 0x7AFFFFFF else 0xFFFFFFFF.toInt()) }
}
