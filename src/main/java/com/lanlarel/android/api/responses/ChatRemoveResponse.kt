/*
 * Reply carrying a user_id number alongside the inherited status and error.
 */
package com.lanlarel.android.api.responses

import com.google.gson.annotations.SerializedName

data class ChatRemoveResponse(
    @SerializedName("user_id")
    val userId: Long,
) : BaseResponse()
