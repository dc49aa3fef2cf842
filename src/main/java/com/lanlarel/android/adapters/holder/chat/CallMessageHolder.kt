/*
 * Shows a call record in a chat bubble. After the base binding it tints the icon with the call
 * type's colour, then sets the type text and a state line from that type's string resources.
 */
package com.lanlarel.android.adapters.holder.chat

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanlarel.android.R
import com.lanlarel.android.data.CallInformation
import com.lanlarel.android.data.messages.CallAttachMessageEntry
import com.lanlarel.android.utils.getString
import com.lanlarel.android.utils.setTint

class CallMessageHolder(v: View) : BaseChatMessageHolder<CallAttachMessageEntry>(v) {

    override fun bind(entry: CallAttachMessageEntry) {
        super.bind(entry)
        val info = entry.callInformation

        itemView.findViewById<ImageView>(R.id.ivCallIcon).setTint(info.type.color)
        itemView.findViewById<TextView>(R.id.tvCallType).setText(info.type.textId)
        // The when is used as a value, so it must cover every call type. Only ACCEPTED passes the
        // duration, as text, as a format argument to its description string.
        itemView.findViewById<TextView>(R.id.tvCallState).text = when (info.type) {
            CallInformation.Type.MISSED -> getString(info.type.descId)
            CallInformation.Type.CANCELED -> getString(info.type.descId)
            CallInformation.Type.ACCEPTED -> getString(info.type.descId, info.duration.toString())
            CallInformation.Type.DECLINED -> getString(info.type.descId)
        }
    }
}
