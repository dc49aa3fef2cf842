/*
 * Gson body for social authentication, with a social type number, an access_token and an empty
 * token. lang defaults to Lang.langNum.
 */
package com.lanlarel.android.api.requests

import com.google.gson.annotations.SerializedName
import com.lanlarel.android.utils.Lang

data class AuthSocialBody(
    @SerializedName("social") val social:Int,
    @SerializedName("access_token") val accessToken:String,
    @SerializedName("lang") val lang: Int = Lang.langNum
) : BaseBody(token = "")
