/*
 * Carries the dating filter: age range, wanted gender and whether the profile is hidden,
 * serialized as age_min, age_max, gender and is_hided alongside the token.
 */
package com.lanlarel.android.api.requests;

import com.google.gson.annotations.SerializedName;
import com.lanlarel.android.data.Gender;

public final class DatingSettingsBody extends BaseBody {
    @SerializedName("age_min")
    private final int minAge;

    @SerializedName("age_max")
    private final int maxAge;

    @SerializedName("gender")
    private final Gender gender;

    @SerializedName("is_hided")
    private final boolean isHidden;

    public final int getMinAge() {
        return this.minAge;
    }

    public final int getMaxAge() {
        return this.maxAge;
    }

    public final Gender getGender() {
        return this.gender;
    }

    public final boolean isHidden() {
        return this.isHidden;
    }

    /**
     * minAge and maxAge are not checked against each other, so a reversed range is sent exactly as
     * given.
     */
    public DatingSettingsBody(String token, int minAge, int maxAge, Gender gender, boolean isHidden) {
        super(token, null, 2, null);
        this.minAge = minAge;
        this.maxAge = maxAge;
        this.gender = gender;
        this.isHidden = isHidden;
    }

    /**
     * Lists only the four filter fields, never the token.
     */
    @Override
    public String toString() {
        return "DatingSettingBody(minAge=" + this.minAge + ", maxAge=" + this.maxAge + ", gender=" + this.gender + ", isHidden=" + this.isHidden + ")";
    }
}
