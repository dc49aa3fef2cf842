/*
 * Match record mapped by Gson that pairs a user with started and ended strings, all nullable.
 */
package com.lanlarel.android.data

import com.google.gson.annotations.SerializedName

data class Match(
    @SerializedName("user") val user: User?,
    @SerializedName("started") val started: String?,
    @SerializedName("ended") val ended: String?
)
