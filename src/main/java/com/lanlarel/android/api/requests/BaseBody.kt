package com.lanlarel.android.api.requests

import com.google.gson.annotations.SerializedName
import com.lanlarel.android.data.account.CrslAccountManager

/**
 * Every request carries token and platform. The default token is read when the body is built.
 */
open class BaseBody (
    @SerializedName("token") val token: String = CrslAccountManager.token(),
    @SerializedName("platform") private val platform:String = "android"
) {
    override fun toString(): String = "BaseBody(token=$token, platform=$platform)"
}
