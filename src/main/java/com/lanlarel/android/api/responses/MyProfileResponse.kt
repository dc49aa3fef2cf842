/*
 * Reply with one nullable User under user, plus the inherited status fields.
 */
package com.lanlarel.android.api.responses

import com.google.gson.annotations.SerializedName
import com.lanlarel.android.data.User

data class MyProfileResponse(
    @SerializedName("user")
    val user: User?,
) : BaseResponse()
