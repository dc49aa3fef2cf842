/*
 * Sends a video chat text message: the message field goes out under "text" with the token passed
 * to BaseBody.
 */
package com.lanlarel.android.api.requests;

import com.google.gson.annotations.SerializedName;

public final class VideochatWriteBody extends BaseBody {
    @SerializedName("text")
    private final String message;

    public final String getMessage() {
        return this.message;
    }

    public VideochatWriteBody(String token, String message) {
        super(token, null, 2, null);
        this.message = message;
    }
}
