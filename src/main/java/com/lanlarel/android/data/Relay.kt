/*
 * Relay login and endpoint, filled by Gson from JSON and passed between Android components as a
 * Parcelable.
 */
package com.lanlarel.android.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Relay(
    @SerializedName("login") val login: String? = "",
    @SerializedName("password") val password: String? = "",
    @SerializedName("ip") val ip: String? = "",
    @SerializedName("port") val port: Int = 0
) : Parcelable {
    /**
     * The write order must match the reads in createFromParcel: login, password, ip, then port.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(login)
        parcel.writeString(password)
        parcel.writeString(ip)
        parcel.writeInt(port)
    }

    /**
     * Zero, because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The name CREATOR lets Android find this as the Parcelable creator field.
     */
    companion object CREATOR : Parcelable.Creator<Relay> {
        override fun createFromParcel(parcel: Parcel): Relay {
            return Relay(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt()
            )
        }

        /**
         * Returns an array of the given size with every slot null.
         */
        override fun newArray(size: Int): Array<Relay?> {
            return arrayOfNulls(size)
        }
    }
}
