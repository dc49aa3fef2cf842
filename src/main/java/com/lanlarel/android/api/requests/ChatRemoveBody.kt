/*
 * Gson body carrying the caller's token, the target user_id and a blacklist flag that is false
 * unless set.
 */
package com.lanlarel.android.api.requests

import com.google.gson.annotations.SerializedName

class ChatRemoveBody(
    token: String,
    @SerializedName("user_id") val userId: Long,
    @SerializedName("blacklist") val isBlock: Boolean = false
) : BaseBody(token)
