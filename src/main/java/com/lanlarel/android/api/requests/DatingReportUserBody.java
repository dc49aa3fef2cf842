/*
 * Reports a user, sending the id as "user_id" and an integer report type as "type".
 */
package com.lanlarel.android.api.requests;

import com.google.gson.annotations.SerializedName;

public final class DatingReportUserBody extends BaseBody {

    @SerializedName("user_id")
    private final long userId;

    @SerializedName("type")
    private final int type;

    public final long getUserId() {
        return this.userId;
    }

    public final int getType() {
        return this.type;
    }

    /**
     * Takes no token and passes null for it to BaseBody, unlike the bodies that take one.
     */
    public DatingReportUserBody(long userId, int type) {
        super(null, null, 3, null);
        this.userId = userId;
        this.type = type;
    }
}
