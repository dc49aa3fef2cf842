/*
 * Holds a user's free-text profile answers plus four coded choices, read from JSON by Gson through
 * the serialized names and passed between Android components as a Parcelable. Gson maps each enum
 * from its serialized code, "0" to "8" at most, and every constant carries a string resource id
 * for display. writeToParcel and createFromParcel must keep one field order: six texts, four enum
 * names, then inspiredBy. merge copies another profile's values into this instance and returns it.
 */
package com.lanlarel.android.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lanlarel.android.R

/**
 * Text fields are nullable and default to an empty string; the enum fields default to
 * NOT_SPECIFIED, which is code "0".
 */
data class SocialProfile(
        @SerializedName("about") var about: String? = "",
        @SerializedName("work") var work: String? = "",
        @SerializedName("education") var education: String? = "",
        @SerializedName("music") var music: String? = "",
        @SerializedName("movies") var movies: String? = "",
        @SerializedName("books") var books: String? = "",
        @SerializedName("life_main") var lifeMain: LifeMain = LifeMain.NOT_SPECIFIED,
        @SerializedName("people_main") var peopleMain: PeopleMain = PeopleMain.NOT_SPECIFIED,
        @SerializedName("smoking") var smoking: Smoking = Smoking.NOT_SPECIFIED,
        @SerializedName("alcohol") var alcohol: Alcohol = Alcohol.NOT_SPECIFIED,
        @SerializedName("inspired_by") var inspiredBy: String? = ""
) : Parcelable {

    /**
     * titleId is the string resource shown for a choice; NOT_SPECIFIED shares
     * R.string.notspecified with the other three enums.
     */
    enum class LifeMain(val titleId: Int) {
        @SerializedName("0") NOT_SPECIFIED(R.string.notspecified),
        @SerializedName("1") Family(R.string.lifemain_family),
        @SerializedName("2") Money(R.string.lifemain_money),
        @SerializedName("3") Relax(R.string.lifemain_relax),
        @SerializedName("4") Science(R.string.lifemain_science),
        @SerializedName("5") World(R.string.lifemain_world),
        @SerializedName("6") Evolution(R.string.lifemain_evolution),
        @SerializedName("7") Beauty(R.string.lifemain_beauty),
        @SerializedName("8") Honor(R.string.lifemain_honor);
    }

    enum class PeopleMain(val titleId: Int) {
        @SerializedName("0") NOT_SPECIFIED(R.string.notspecified),
        @SerializedName("1") Mind(R.string.peoplemain_mind),
        @SerializedName("2") Kindness(R.string.peoplemain_kindness),
        @SerializedName("3") Health(R.string.peoplemain_health),
        @SerializedName("4") Money(R.string.peoplemain_money),
        @SerializedName("5") Courage(R.string.peoplemain_courage),
        @SerializedName("6") Humor(R.string.peoplemain_humor);
    }

    enum class Alcohol(val titleId: Int) {
        @SerializedName("0") NOT_SPECIFIED(R.string.notspecified),
        @SerializedName("1") TotalNegative(R.string.totalnegative),
        @SerializedName("2") Negative(R.string.negative),
        @SerializedName("3") Compromise(R.string.compromise),
        @SerializedName("4") Neutral(R.string.neutral),
        @SerializedName("5") Positive(R.string.positive);
    }

    /**
     * Uses the same codes and resource ids as Alcohol, so code "4" shows the same text,
     * R.string.neutral, in both.
     */
    enum class Smoking(val titleId: Int) {
        @SerializedName("0") NOT_SPECIFIED(R.string.notspecified),
        @SerializedName("1") TotalNegative(R.string.totalnegative),
        @SerializedName("2") Negative(R.string.negative),
        @SerializedName("3") Compromise(R.string.compromise),
        @SerializedName("4") Neutral(R.string.neutral),
        @SerializedName("5") Positive(R.string.positive);
    }

    /**
     * Afterwards every field equals the one in profile, nulls included, since each differing value
     * is assigned and equal ones are left alone. It mutates and returns this rather than a copy,
     * so every holder of this reference sees the new values.
     */
    fun merge(profile: SocialProfile): SocialProfile {
        if (this.about != profile.about) this.about = profile.about
        if (this.work != profile.work) this.work = profile.work
        if (this.education != profile.education) this.education = profile.education
        if (this.music != profile.music) this.music = profile.music
        if (this.movies != profile.movies) this.movies = profile.movies
        if (this.books != profile.books) this.books = profile.books
        if (this.lifeMain != profile.lifeMain) this.lifeMain = profile.lifeMain
        if (this.peopleMain != profile.peopleMain) this.peopleMain = profile.peopleMain
        if (this.smoking != profile.smoking) this.smoking = profile.smoking
        if (this.alcohol != profile.alcohol) this.alcohol = profile.alcohol
        if (this.inspiredBy != profile.inspiredBy) this.inspiredBy = profile.inspiredBy

        return this
    }

    /**
     * No file descriptors are written, so there are no special content flags.
     */
    override fun describeContents() = 0

    /**
     * Enums are written by constant name, not by their JSON code, so Smoking.Neutral goes out as
     * "Neutral" rather than "4".
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(about)
            writeString(work)
            writeString(education)
            writeString(music)
            writeString(movies)
            writeString(books)
            writeString(lifeMain.name)
            writeString(peopleMain.name)
            writeString(smoking.name)
            writeString(alcohol.name)
            writeString(inspiredBy)
        }
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
     * unmarshalling looks up.
     */
    companion object CREATOR : Parcelable.Creator<SocialProfile> {
        override fun createFromParcel(parcel: Parcel): SocialProfile {
            parcel.run {
                // Reads in writeToParcel's order; the enum names are never null when written
                // there, and enumValueOf throws IllegalArgumentException for an unknown name, e.g.
                // "Neutral" maps back to Neutral.
                return SocialProfile(readString(), readString(), readString(),
                        readString(), readString(), readString(),
                        enumValueOf(readString()!!),
                        enumValueOf(readString()!!),
                        enumValueOf(readString()!!),
                        enumValueOf(readString()!!),
                        readString()
                )
            }
        }

        /**
         * Slots start null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<SocialProfile?> = arrayOfNulls(size)
    }
}
