/*
 * Reply with an optional advice string, defaulting to empty, plus status fields.
 */
package com.lanlarel.android.api.responses

import com.google.gson.annotations.SerializedName

data class FindStartResponse(
    @SerializedName("advice")
    val advice: String? = "",
) : BaseResponse()
