/*
 * Carries VoIP data as a string under "voip_data", the key VideochatBody also uses, but without a
 * chat UUID.
 */
package com.lanlarel.android.api.requests;

import com.google.gson.annotations.SerializedName;

public final class VoipBody extends BaseBody {
    @SerializedName("voip_data")
    private final String voipData;

    public final String getVoipData() {
        return this.voipData;
    }

    public VoipBody(String token, String voipData) {
        super(token, null, 2, null);
        this.voipData = voipData;
    }

    /**
     * Includes the token from BaseBody along with the VoIP data.
     */
    @Override
    public String toString() {
        return "VoipBody(token=" + this.getToken() + ", voipData=" + this.voipData + ")";
    }
}
