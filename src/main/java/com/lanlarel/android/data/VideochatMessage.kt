/*
 * Holds one video chat message with its time and avatar as a list item of the videochat message
 * layout type.
 */
package com.lanlarel.android.data

import com.lanlarel.android.R
import com.lanlarel.android.adapters.base.ViewModel

data class VideochatMessage(val time: Long, val message: String, val avatar: String) : ViewModel() {
    override fun getType(): Int = R.layout.list_item_videochat_message
}
