/*
 * Sends firebaseToken under "fcm_device_id", kept apart from the token handed to BaseBody.
 */
package com.lanlarel.android.api.requests;

import com.google.gson.annotations.SerializedName;

public final class MyDeviceBody extends BaseBody {
    @SerializedName("fcm_device_id")
    private final String firebaseToken;

    public final String getFirebaseToken() {
        return this.firebaseToken;
    }

    public MyDeviceBody(String token, String firebaseToken) {
        super(token, null, 2, null);
        this.firebaseToken = firebaseToken;
    }

}
