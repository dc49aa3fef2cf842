/*
 * Identifies a video chat by a UUID string under "videochat_uuid" and carries its VoIP data as a
 * string under "voip_data", next to the token.
 */
package com.lanlarel.android.api.requests;

import com.google.gson.annotations.SerializedName;

public final class VideochatBody extends BaseBody {
    @SerializedName("videochat_uuid")
    private final String videochatUUID;

    @SerializedName("voip_data")
    private final String voipData;

    public final String getVideochatUUID() {
        return this.videochatUUID;
    }

    public final String getVoipData() {
        return this.voipData;
    }

    public VideochatBody(String token, String videochatUUID, String voipData) {
        super(token, null, 2, null);
        this.videochatUUID = videochatUUID;
        this.voipData = voipData;
    }

    /**
     * Unlike DatingSettingsBody, includes the token read from BaseBody as well as both fields.
     */
    @Override
    public String toString() {
        return "VideochatBody(token=" + this.getToken() + ", videochatUUID=" + this.videochatUUID + ", voipData=" + this.voipData + ")";
    }
}
