/*
 * Requests one user's profile by id, which Gson writes under "user_id" next to the token given to
 * BaseBody.
 */
package com.lanlarel.android.api.requests;

import com.google.gson.annotations.SerializedName;

public final class GetUserProfileBody extends BaseBody {
    @SerializedName("user_id")
    private final long userId;

    public final long getUserId() {
        return this.userId;
    }


    public GetUserProfileBody(String token, long userId) {
        super(token, null, 2, null);
        this.userId = userId;
    }
}
