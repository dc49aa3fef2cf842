/*
 * Sends the boolean existent under the key of the same name with the token given to BaseBody; its
 * getter is getExistent, not isExistent.
 */
package com.lanlarel.android.api.requests;

import com.google.gson.annotations.SerializedName;

public final class VideochatFaceBody extends BaseBody {
    @SerializedName("existent")
    private final boolean existent;

    public final boolean getExistent() {
        return this.existent;
    }

    public VideochatFaceBody(String token, boolean existent) {
        super(token, null, 2, null);
        this.existent = existent;
    }
}
