/*
 * Reply holding the chat_history message list, which defaults to empty, plus the inherited status
 * fields.
 */
package com.lanlarel.android.api.responses

import com.google.gson.annotations.SerializedName
import com.lanlarel.android.data.ChatMessage

data class ChatHistoryResponse (
    @SerializedName("chat_history")
    val messages: List<ChatMessage> = emptyList()
) : BaseResponse()
