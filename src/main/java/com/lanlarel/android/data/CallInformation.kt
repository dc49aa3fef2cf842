/*
 * Describes a call record: its outcome type and duration, where each outcome carries the color and
 * string resources used to show it.
 */
package com.lanlarel.android.data

import com.google.gson.annotations.SerializedName
import com.lanlarel.android.R

class CallInformation(
    @SerializedName("type") val type: Type = Type.MISSED,
    @SerializedName("duration") val duration: Int
) {
    /**
     * Outcomes map from lowercase JSON values; only ACCEPTED uses a different color.
     */
    enum class Type(val color: Int, val textId: Int, val descId: Int) {
        /**
         * Hex literals exceed Int range, so toInt() keeps their bits as a negative Int.
         */
        @SerializedName("missed") MISSED(color = 0xffff4d6a.toInt(), textId = R.string.label_missed, descId = R.string.description_missed),
        @SerializedName("canceled")CANCELED(color = 0xffff4d6a.toInt(), textId = R.string.label_canceled, descId = R.string.description_canceled),
        @SerializedName("accepted")ACCEPTED(color = 0xff00e4d7.toInt(), textId = R.string.label_accepted, descId = R.string.description_accepted),
        @SerializedName("declined") DECLINED(color = 0xffff4d6a.toInt(), textId = R.string.label_declined, descId = R.string.description_declined),
    }
}
