/*
 * Holds the dating filter (age range, gender, hidden flag), read from JSON and made Parcelable by
 * hand.
 */
package com.lanlarel.android.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DatingSetting(
    @SerializedName("age_min") val minAge: Int = 18,
    @SerializedName("age_max") val maxAge: Int = 70,
    @SerializedName("gender") val gender: Gender = Gender.BOTH,
    @SerializedName("is_hided") val isHidden: Boolean = false
) : Parcelable {
    override fun describeContents() = 0

    /**
     * createFromParcel must read the fields in this exact order; gender is written as its enum
     * name.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(minAge)
        dest.writeInt(maxAge)
        dest.writeString(gender.name)
        // The flag is written as 1 or 0 and read back as true for any non-zero value.
        dest.writeInt(if (isHidden) 1 else 0)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<DatingSetting> {
                override fun createFromParcel(source: Parcel) = DatingSetting(
                    source.readInt(),
                    source.readInt(),
                    Gender.valueOf(source.readString()!!),
                    source.readInt() != 0
                )

                override fun newArray(size: Int) = arrayOfNulls<DatingSetting>(size)
            }
    }
}
