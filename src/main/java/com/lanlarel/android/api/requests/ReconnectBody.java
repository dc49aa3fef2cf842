/*
 * Reconnect payload carrying the token for BaseBody and the device model string under
 * "device_model".
 */
package com.lanlarel.android.api.requests;

import com.google.gson.annotations.SerializedName;

public final class ReconnectBody extends BaseBody {
    @SerializedName("device_model")
    private final String deviceModel;

    public final String getDeviceModel() {
        return this.deviceModel;
    }

    public ReconnectBody(String token, String deviceModel) {
        super(token, null, 2, null);
        this.deviceModel = deviceModel;
    }
}
