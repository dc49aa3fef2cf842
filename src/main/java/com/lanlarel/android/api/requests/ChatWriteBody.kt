/*
 * Gson chat message body using the caller's token. Both text and media_id are nullable and default
 * to null.
 */
package com.lanlarel.android.api.requests

import com.google.gson.annotations.SerializedName

class ChatWriteBody(
    token: String,
    @SerializedName("user_id") val userId: Long,
    @SerializedName("text") val text: String?=null,
    @SerializedName("media_id") val mediaId: String?=null
) : BaseBody(token)
