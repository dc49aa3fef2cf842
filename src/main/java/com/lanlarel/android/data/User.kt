/*
 * Holds a user as Gson reads it from JSON through the @SerializedName keys, and carries the same
 * user between Android components as a Parcelable. writeToParcel writes every field in one fixed
 * order, and the Parcel constructor reads them back positionally in that same order. Booleans
 * travel as ints, and enums travel as their names. Each nullable object gets a 1/0 presence int
 * before its payload. Both sides must change together, because any field out of step shifts every
 * later read.
 */
package com.lanlarel.android.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lanlarel.android.R
import com.lanlarel.android.RecommendationReason
import com.lanlarel.android.adapters.base.ViewModel

/**
 * Пользователь
 *
 * @param id ID пользователя
 * @param name имя пользователя
 * @param gender пол пользователя
 * @param age возраст пользователя
 * @param birth дата рождения пользователя
 * @param coins количество монет пользователя
 * @param lang ID языка пользователя
 * @param photos изображения пользователя
 * @param isNew новый ли пользователь
 * @param isOnline находится ли пользователь онлайн
 * @param rating рейтинг пользователя
 * @param isVerified подтвержден ли пользователь
 */
data class User(
    @SerializedName("id")
    var id: Long,
    @SerializedName("name")
    var name: String,
    @SerializedName("gender")
    var gender: Gender,
    @SerializedName("birth")
    val birth: String,
    @SerializedName("age")
    var age: Int,
    @SerializedName("coin")
    val coins: Int,
    @SerializedName("lang")
    var lang: Long,
    @SerializedName("photos")
    val photos: List<Photo> = listOf(),
    @SerializedName("new")
    var isNew: Boolean,
    @SerializedName("online")
    var isOnline: Boolean,
    @SerializedName("rating")
    var rating: Float,
    @SerializedName("verified")
    var isVerified: Boolean,
    @SerializedName("has_rocket_boost")
    val isHasRocketBoost: Boolean,
    @SerializedName("relay")
    var relay: Relay?,
    @SerializedName("is_promo_period_now")
    val isPromoPeriod: Boolean = false,
    @SerializedName("blocking_status")
    val banStatus: BanStatus? = null,
    @SerializedName("is_liked_me")
    val isLikedMe: Boolean = false,
    @SerializedName("is_super_liked_me")
    val isSuperLikedMe: Boolean = false,
    @SerializedName("distance")
    val distance: Long = 1000L,
    @SerializedName("has_bad_photos")
    val isHasBadPhotos: Boolean = false,
    @SerializedName("dating_setting")
    var datingSetting: DatingSetting? = DatingSetting(),
    @SerializedName("social_profile")
    val socialProfile: SocialProfile = SocialProfile(),

    @SerializedName("is_use_vk")
    val isUserVK: Boolean = false,

    @SerializedName("recommendation_reason")
    val recommendationReason: RecommendationReason? = null,

    @SerializedName("friend")
    var isFriend: Boolean = false

) : ViewModel(), Parcelable {
    // Reports the item_user_loader layout resource as this item's type for the ViewModel base.
    override fun getType(): Int = R.layout.item_user_loader

    // Reads positionally in writeToParcel's order. The photo list is sized by the count read
    // first, so a count of 2 consumes exactly two Photo records. Each `if (readInt() != 0)`
    // consumes the presence flag before the optional payload. An unknown Gender or BanStatus name
    // makes valueOf throw, and a null string hits `!!` and throws.
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        Gender.valueOf(parcel.readString()!!),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        MutableList(parcel.readInt()) { Photo.CREATOR.createFromParcel(parcel) },
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readFloat(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        if (parcel.readInt() != 0) Relay.CREATOR.createFromParcel(parcel) else null,
        parcel.readInt() != 0,
        if (parcel.readInt() != 0) BanStatus.valueOf(parcel.readString()!!) else null,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readLong(),
        parcel.readInt() != 0,
        if (parcel.readInt() != 0) DatingSetting.CREATOR.createFromParcel(parcel) else null,
        SocialProfile.CREATOR.createFromParcel(parcel),
        parcel.readInt() != 0,
        if (parcel.readInt() != 0) RecommendationReason.CREATOR.createFromParcel(parcel) else null,
        parcel.readInt() != 0,
    )

    // Every write here has a matching positional read in the Parcel constructor, so adding,
    // removing or reordering a line here needs the same edit there.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(gender.name)
        parcel.writeString(birth)
        parcel.writeInt(age)
        parcel.writeInt(coins)
        parcel.writeLong(lang)
        // The size goes first so the reader knows how many Photo records follow. An empty list
        // writes only 0.
        parcel.writeInt(photos.size)
        photos.forEach {
            it.writeToParcel(parcel, 0)
        }
        // Booleans are encoded as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (isNew) 1 else 0)
        parcel.writeInt(if (isOnline) 1 else 0)
        parcel.writeFloat(rating)
        parcel.writeInt(if (isVerified) 1 else 0)
        parcel.writeInt(if (isHasRocketBoost) 1 else 0)

        // The mutable property is copied into a local so the null check smart-casts. A var
        // property cannot be smart-cast.
        val relay = relay
        if (relay != null) {
            parcel.writeInt(1)
            relay.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeInt(if (isPromoPeriod) 1 else 0)

        // banStatus is a val, so it smart-casts directly. Only its enum name is written, and the
        // reader restores it with BanStatus.valueOf.
        if (banStatus != null) {
            parcel.writeInt(1)
            parcel.writeString(banStatus.name)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeInt(if (isLikedMe) 1 else 0)
        parcel.writeInt(if (isSuperLikedMe) 1 else 0)
        parcel.writeLong(distance)
        parcel.writeInt(if (isHasBadPhotos) 1 else 0)

        // This uses the same local-copy pattern as relay, because datingSetting is a var. When it
        // is null, the reader gets null back rather than the constructor's default
        // DatingSetting().
        val datingSetting = datingSetting
        if (datingSetting != null) {
            parcel.writeInt(1)
            datingSetting.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        // Written with no presence flag; a missing socialProfile is written as an empty one, and the reader always
        // creates one.
        val socialProfile: SocialProfile? = socialProfile
        (socialProfile ?: SocialProfile()).writeToParcel(parcel, 0)
        parcel.writeInt(if (isUserVK) 1 else 0)

        // Written with a presence flag, like relay, so a null recommendationReason round-trips as
        // null.
        if (recommendationReason != null) {
            parcel.writeInt(1)
            recommendationReason.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        // This is the last value written and the last one the constructor reads.
        parcel.writeInt(if (isFriend) 1 else 0)
    }

    // Returns 0 because the written content carries no file descriptors.
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        /**
         * Builds the empty nullable array that Parcel uses when reading arrays of users.
         */
        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }
}
