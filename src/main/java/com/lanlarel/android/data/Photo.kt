/*
 * Holds one photo that Gson fills from the server's JSON and that can be passed in a Parcel.
 * writeToParcel writes the seven constructor fields in declaration order, and CREATOR reads them
 * back in that same order, so the two must change together.
 */
package com.lanlarel.android.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A photo on the server in three sizes. The server marks a photo unfit (nsfw); the profile reads
 * the same flag as isBad.
 */
data class Photo(
    @SerializedName("string_id") val id: String = "",
    @SerializedName("small_url") val smallUrl: String = "",
    @SerializedName("medium_url") val mediumUrl: String = "",
    @SerializedName("large_url") val largeUrl: String = "",
    @SerializedName("width") val width: Int = 0,
    @SerializedName("height") val height: Int = 0,
    @SerializedName("is_nsfw") val isNsfw: Boolean = false
) : Parcelable {

    enum class Size { SMALL, MEDIUM, LARGE }

    /**
     * isBad is computed from isNsfw each time, so it is not written to the parcel.
     */
    val isBad: Boolean
        get() = isNsfw

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(smallUrl)
        dest.writeString(mediumUrl)
        dest.writeString(largeUrl)
        dest.writeInt(width)
        dest.writeInt(height)
        // The flag goes in as 1 or 0, and createFromParcel turns any non-zero int back into true.
        dest.writeInt(if (isNsfw) 1 else 0)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<Photo> {
            // The !! calls hold because writeToParcel only writes the four non-null String fields.
            override fun createFromParcel(source: Parcel) = Photo(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readInt(),
                source.readInt(),
                source.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<Photo>(size)
        }
    }
}
