/*
 * One chat message from the API: sender and receiver ids, an isMy flag, text, optional image,
 * video or call details, and a message type.
 */
package com.lanlarel.android.data

import com.google.gson.annotations.SerializedName

data class ChatMessage(
    @SerializedName("id") val id: Long,
    @SerializedName("from_user_id") val from: Long,
    @SerializedName("to_user_id") val to: Long,
    @SerializedName("my") val isMy: Boolean,
    @SerializedName("text") val text: String = "",
    @SerializedName("image") val image: Photo?,
    @SerializedName("video") val video: Video?,
    @SerializedName("call_information") val callInformation: CallInformation?,
    @SerializedName("created") val created: String?,
    @SerializedName("type") val messageType: ChatMessageType = ChatMessageType.Text
)
