/*
 * Describes one profile setting using string-resource ids for its title and subtitle, an optional
 * list of choice ids when it is a selector, and a text value. As a Parcelable it is written field
 * by field in writeToParcel and rebuilt by CREATOR, so both must handle the same fields in the
 * same order. The companion also supplies fixed choice lists, and the smoking and alcohol
 * selectors share one of them.
 */
package com.lanlarel.android.data.profile_settings

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes
import com.lanlarel.android.R

@Suppress("DEPRECATION")
class ProfileField(
    @StringRes val titleId: Int,
    @StringRes val subtitleId: Int,
    val isSelector: Boolean = false,
    val selectorVariants: List<Int>? = null,
    val text: String = "",
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Writes the title, the subtitle and the selector flag as 0 or 1, then a presence marker for
     * the list: for [a, b] that is 1, 2, a, b, and for null just 0. The text goes last.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(titleId)
        parcel.writeInt(subtitleId)
        parcel.writeInt(if (isSelector) 1 else 0)

        if (selectorVariants != null) {
            parcel.writeInt(1)
            val size = selectorVariants.size
            parcel.writeInt(size)
            selectorVariants.iterator().forEach { parcel.writeInt(it) }
        } else parcel.writeInt(0)

        parcel.writeString(text)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileField> = object : Parcelable.Creator<ProfileField> {
            override fun createFromParcel(parcel: Parcel): ProfileField {
                val titleId = parcel.readInt()
                val subtitleId = parcel.readInt()
                val isSelector = parcel.readInt() != 0

                // Stays null when the marker was 0. An empty list was written as 1, 0, so it comes
                // back empty, not null.
                var selectorVariants: ArrayList<Int>? = null

                // Если = 1, то считываем список
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    selectorVariants = ArrayList(size)

                    var currentSize = size
                    // Reads exactly the number of ints that were written after the size.
                    while (currentSize != 0) {
                        selectorVariants.add(parcel.readInt())
                        currentSize -= 1
                    }
                }

                // The text was written from a non-null String, so the !! holds for parcels built
                // by writeToParcel and throws for any other null.
                val text = parcel.readString()!!
                return ProfileField(titleId, subtitleId, isSelector, selectorVariants, text)
            }
            override fun newArray(size: Int): Array<ProfileField?> {
                return arrayOfNulls(size)
            }
        }

        fun createSelectorLifeMain(): List<Int> {
            return buildList(8) {
                add(R.string.earn)
                add(R.string.care_for_family)
                add(R.string.renovation)
                add(R.string.study)
                add(R.string.travelling)
                add(R.string.sport)
                add(R.string.do_not_know_yet)
                add(R.string.other)
            }
        }

        fun createSelectorPeopleMain(): List<Int> {
            return buildList(6) {
                add(R.string.education)
                add(R.string.intelligence)
                add(R.string.independence)
                add(R.string.humor)
                add(R.string.confidence)
                add(R.string.discipline)
            }
        }

        /**
         * Smoking and alcohol share one list, so editing selectorBadHabits changes both selectors.
         */
        fun createSelectorSmoking() = selectorBadHabits()

        fun createSelectorAlcohol() = selectorBadHabits()

        private fun selectorBadHabits(): List<Int> {
            return buildList(5) {
                add(R.string.never)
                add(R.string.quit_smoking)
                add(R.string.socially)
                add(R.string.long_time_ago)
                add(R.string.everyday)
            }
        }
    }

}
