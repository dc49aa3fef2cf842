/*
 * Sends an invite code under "invite_code" and a boolean "save" flag, plus the token passed to
 * BaseBody.
 */
package com.lanlarel.android.api.requests;

import com.google.gson.annotations.SerializedName;

public final class MyInviteBody extends BaseBody {
    @SerializedName("invite_code")
    private final String inviteCode;

    @SerializedName("save")
    private final boolean isSave;

    public final String getInviteCode() {
        return this.inviteCode;
    }

    public final boolean isSave() {
        return this.isSave;
    }

    /**
     * isSave is written under the key "save", not its field name.
     */
    public MyInviteBody(String token, String inviteCode, boolean isSave) {
        super(token, null, 2, null);
        this.inviteCode = inviteCode;
        this.isSave = isSave;
    }
}
