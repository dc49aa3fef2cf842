package com.lanlarel.android.data

import com.google.gson.annotations.SerializedName

/** An uploaded video with its preview image. */
data class Video(
    @SerializedName("string_id") val id: String = "",
    @SerializedName("url") val url: String = "",
    @SerializedName("thumb") val thumb: String = "",
    @SerializedName("width") val width: Int = 0,
    @SerializedName("height") val height: Int = 0
)
