/*
 * Server settings: super like cost, video chat length and extension, and the media upload URL,
 * each with a fallback default value.
 */
package com.lanlarel.android.data

import com.google.gson.annotations.SerializedName

data class Config(
    @SerializedName("cost_super_like") val superLikeCost: Int = 1,
    @SerializedName("videochat_duration") val videochatDuration: Long = 22.toLong(),
    @SerializedName("videochat_prolonging_duration") val videochatProlongingDuration: Long = 60.toLong(),
    @SerializedName("upload_url")
    val mediaUploadUrl: String = ""
)
