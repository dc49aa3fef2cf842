/*
 * Carries one VoIP signaling message: session, type, user, signaling payload and video flag.
 * SerializedName sets each JSON key, and every field defaults to empty or false.
 */
package com.lanlarel.android.data

import com.google.gson.annotations.SerializedName

data class VoipData(
        @SerializedName("sessionGuid")
        var sessionGuid:String = "",
        @SerializedName("type")
        var type:String = "",
        @SerializedName("user_id")
        var userId:String = "",
        @SerializedName("signaling_data")
        var signalingData:String = "",
        @SerializedName("video")
        var isVideo:Boolean = false
)
