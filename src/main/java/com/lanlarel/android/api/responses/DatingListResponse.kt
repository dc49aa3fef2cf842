/*
 * Reply holding a user_list of User entries, which defaults to empty, plus status fields.
 */
package com.lanlarel.android.api.responses

import com.google.gson.annotations.SerializedName
import com.lanlarel.android.data.User

data class DatingListResponse(
    @SerializedName("user_list")
    val users: List<User> = emptyList(),
) : BaseResponse()
