/*
 * Asks to extend the match with one user, whose id Gson writes as "user_id" next to the token
 * passed to BaseBody.
 */
package com.lanlarel.android.api.requests;

import com.google.gson.annotations.SerializedName;

public final class DatingMatchExtendBody extends BaseBody {
    @SerializedName("user_id")
    private final long userId;

    public final long getUserId() {
        return this.userId;
    }

    public DatingMatchExtendBody(String token, long userId) {
        super(token, null, 2, null);
        this.userId = userId;
    }

}
