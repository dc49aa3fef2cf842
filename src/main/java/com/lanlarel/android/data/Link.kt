/*
 * Holds a link entry that Gson fills from the JSON keys my, style and data.
 */
package com.lanlarel.android.data

import com.google.gson.annotations.SerializedName

data class Link(
    @SerializedName("my") val isMy: Boolean = false,
    @SerializedName("style") val style: String? = "",
    @SerializedName("data") val data: String? = ""
)
