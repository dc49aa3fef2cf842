/*
 * Sends a screenshot's string id under "screenshot_string_id", the key VideoChatReportBody also
 * uses, together with the token.
 */
package com.lanlarel.android.api.requests;

import com.google.gson.annotations.SerializedName;

public final class MyUploadScreenshotBody extends BaseBody {
    @SerializedName("screenshot_string_id")
    private final String screenStringId;

    public final String getScreenStringId() {
        return this.screenStringId;
    }

    public MyUploadScreenshotBody(String token, String screenStringId) {
        super(token, null, 2, null);
        this.screenStringId = screenStringId;
    }
}
