// Stand-in for Play services location's LocationSettingsResponse.
package com.google.android.gms.location;

public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
