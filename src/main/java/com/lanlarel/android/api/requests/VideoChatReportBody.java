/*
 * Reports a video chat with an integer type and a screenshot's string id, keyed "type" and
 * "screenshot_string_id".
 */
package com.lanlarel.android.api.requests;

import com.google.gson.annotations.SerializedName;

public final class VideoChatReportBody extends BaseBody {
    @SerializedName("type")
    private final int type;

    @SerializedName("screenshot_string_id")
    private final String screenStringId;

    public final int getType() {
        return this.type;
    }

    public final String getScreenStringId() {
        return this.screenStringId;
    }

    /**
     * screenStringId is sent as given; when it is null, Gson leaves the key out by default.
     */
    public VideoChatReportBody(String token, int type, String screenStringId) {
        super(token, null, 2, null);
        this.type = type;
        this.screenStringId = screenStringId;
    }
}
