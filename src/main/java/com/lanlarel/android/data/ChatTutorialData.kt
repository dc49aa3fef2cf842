/*
 * Pairs a user id with a chat tutorial type; the JSON carries the type as the strings "0", "1" or
 * "2".
 */
package com.lanlarel.android.data

import com.google.gson.annotations.SerializedName

data class ChatTutorialData(
    @SerializedName("user_id") val userId: Long,
    @SerializedName("type") val type: Type
) {
    enum class Type {
        @SerializedName("0") INPUT,
        @SerializedName("1") BOTH_1,
        @SerializedName("2") BOTH_2
    }
}
