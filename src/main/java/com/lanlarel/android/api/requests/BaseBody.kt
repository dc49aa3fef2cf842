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
    /** The form the Java bodies call: mask bit 1 takes the default token, bit 2 the default platform. */
    constructor(token: String?, platform: String?, mask: Int, @Suppress("UNUSED_PARAMETER") marker: Any?) :
            this(if (mask and 1 != 0) CrslAccountManager.token() else token!!, if (mask and 2 != 0) "android" else platform!!)

    override fun toString(): String = "BaseBody(token=$token, platform=$platform)"
}
