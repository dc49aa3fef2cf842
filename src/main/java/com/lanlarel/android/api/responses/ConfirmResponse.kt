/*
 * Reply with a token, a user and a config, each nullable, so callers must null-check them.
 */
package com.lanlarel.android.api.responses

import com.google.gson.annotations.SerializedName
import com.lanlarel.android.data.Config
import com.lanlarel.android.data.User

data class ConfirmResponse(
    @SerializedName("token")
    val token: String?,

    @SerializedName("user")
    val user: User?,

    @SerializedName("config")
    val config: Config?,
) : BaseResponse()
