/*
 * Gson body for phone authentication. It sends an empty token, and lang defaults to Lang.langNum,
 * read at construction.
 */
package com.lanlarel.android.api.requests

import com.google.gson.annotations.SerializedName
import com.lanlarel.android.utils.Lang

data class AuthPhoneBody(
    @SerializedName("phone") val phone: String,
    @SerializedName("lang") val lang: Int = Lang.langNum
) : BaseBody(token = "")
