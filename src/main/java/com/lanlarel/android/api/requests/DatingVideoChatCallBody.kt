/*
 * Gson body with the caller's token and the user_id to call. use_call_me defaults to true.
 */
package com.lanlarel.android.api.requests

import com.google.gson.annotations.SerializedName

class DatingVideoChatCallBody(
    token: String,
    @SerializedName("user_id") val userId: Long,
    @SerializedName("use_call_me") val useCallMe: Boolean = true
) : BaseBody(token)
