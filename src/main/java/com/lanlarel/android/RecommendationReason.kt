/*
 * Holds a reason's text and its color as a comma-separated string filled by Gson, and passes both
 * through a Parcel. The color getter parses the string again on each read.
 */
package com.lanlarel.android

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class RecommendationReason(

    @SerializedName("text")
    val text: String,

    @SerializedName("color")
    private val colorString: String

) : Parcelable {

    // colorString has the form "r,g,b,a"
    val color: Int get() {
        // "255,0,0,128" gives argb(128, 255, 0, 0), a half-transparent red. A non-integer part or
        // fewer than four parts throws.
        val values: List<Int> = colorString.split(',').map { it.toInt() }

        return Color.argb(values[3], values[0], values[1], values[2])
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeString(colorString)
    }

    companion object CREATOR : Parcelable.Creator<RecommendationReason> {
        override fun createFromParcel(parcel: Parcel): RecommendationReason {
            return RecommendationReason(parcel)
        }

        override fun newArray(size: Int): Array<RecommendationReason?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the two strings in the order writeToParcel wrote them: text, then colorString.
     */
    private constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())
}
