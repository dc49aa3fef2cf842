/*
 * Shared status and error fields for every response subclass; both default to empty strings.
 */
package com.lanlarel.android.api.responses

import com.google.gson.annotations.SerializedName

open class BaseResponse(
    @SerializedName("status")
    private val status: String = "",

    @SerializedName("error")
    val error: String = "",
) {
    /**
     * True only when status is exactly "failure" and error also has non-blank text.
     */
    fun isError() = status == "failure" && error.isNotBlank()
    override fun toString(): String {
        return "BaseResponse(status=\"$status\", error=\"$error\")"
    }
}
