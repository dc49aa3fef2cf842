/*
 * Reply holding two dialog lists, chat_list and match_list, plus status fields; its helpers check
 * both lists together.
 */
package com.lanlarel.android.api.responses

import com.google.gson.annotations.SerializedName
import com.lanlarel.android.data.dialogs.Dialog

data class ChatListResponse(
    @SerializedName("chat_list")
    val dialogs: List<Dialog> = emptyList(),

    @SerializedName("match_list")
    val matched: List<Dialog> = emptyList()
) : BaseResponse() {
    fun isNotEmpty(): Boolean {
        return dialogs.isNotEmpty() || matched.isNotEmpty()
    }

    /**
     * Recomputed on every read; any dialog with a nonzero unreadCount in either list makes it
     * true.
     */
    val isHasUnread: Boolean
        get() = dialogs.any { it.unreadCount != 0 } || matched.any { it.unreadCount != 0 }
}
