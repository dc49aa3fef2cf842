/*
 * Reports a position as float latitude and longitude, under the same keys FindStartBody uses.
 */
package com.lanlarel.android.api.requests;

import com.google.gson.annotations.SerializedName;

public final class MyPositionBody extends BaseBody {
    @SerializedName("latitude")
    private final float lat;

    @SerializedName("longitude")
    private final float lon;

    public final float getLat() {
        return this.lat;
    }

    public final float getLon() {
        return this.lon;
    }

    /**
     * Takes no token; BaseBody receives null for it.
     */
    public MyPositionBody(float lat, float lon) {
        super(null, null, 3, null);
        this.lat = lat;
        this.lon = lon;
    }
}
