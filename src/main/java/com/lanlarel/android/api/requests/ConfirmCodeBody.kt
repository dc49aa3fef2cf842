/*
 * Gson body pairing a phone number with its confirmation code. It sends an empty token.
 */
package com.lanlarel.android.api.requests

import com.google.gson.annotations.SerializedName

data class ConfirmCodeBody(
    @SerializedName("phone") val phone: String,
    @SerializedName("code") val code: String
) : BaseBody(token = "")
