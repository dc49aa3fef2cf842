/*
 * Starts a search from the given coordinates for an integer gender code, sent as latitude,
 * longitude and gender.
 */
package com.lanlarel.android.api.requests;

import com.google.gson.annotations.SerializedName;

public final class FindStartBody extends BaseBody {
    @SerializedName("latitude")
    private final float latitude;

    @SerializedName("longitude")
    private final float longitude;

    @SerializedName("gender")
    private final int gender;

    public final float getLatitude() {
        return this.latitude;
    }

    public final float getLongitude() {
        return this.longitude;
    }

    public final int getGender() {
        return this.gender;
    }

    /**
     * No token parameter, so null goes to BaseBody for it; gender is a raw int here, not the
     * Gender enum DatingSettingsBody uses.
     */
    public FindStartBody(float latitude, float longitude, int gender) {
        super(null, null, 3, null);
        this.latitude = latitude;
        this.longitude = longitude;
        this.gender = gender;
    }
}
