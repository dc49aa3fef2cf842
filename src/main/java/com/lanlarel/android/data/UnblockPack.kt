/*
 * Holds an Android store pack id from JSON, empty by default.
 */
package com.lanlarel.android.data

import com.google.gson.annotations.SerializedName

data class UnblockPack(
    @SerializedName("store_pack_android_id") val storeId: String = ""
)
