/*
 * Holds the User and Config read from a reconnect reply's "user" and "config" keys.
 */
package com.lanlarel.android.api.responses

import com.google.gson.annotations.SerializedName
import com.lanlarel.android.data.Config
import com.lanlarel.android.data.User

data class ReconnectResponse(
    @SerializedName("user") val user: User,
    @SerializedName("config") val config: Config
) : BaseResponse()
