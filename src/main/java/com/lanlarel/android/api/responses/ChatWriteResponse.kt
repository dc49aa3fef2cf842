/*
 * Reply holding one nullable ChatMessage under message, plus the inherited status fields.
 */
package com.lanlarel.android.api.responses

import com.google.gson.annotations.SerializedName
import com.lanlarel.android.data.ChatMessage

data class ChatWriteResponse(
    @SerializedName("message")
    val message: ChatMessage?,
) : BaseResponse()
