/*
 * Sends the chosen language as an integer code under "lang", with the token passed to BaseBody.
 */
package com.lanlarel.android.api.requests;

import com.google.gson.annotations.SerializedName;

public final class MyLangBody extends BaseBody {
    @SerializedName("lang")
    private final int lang;

    public final int getLang() {
        return this.lang;
    }

    public MyLangBody(String token, int lang) {
        super(token, null, 2, null);
        this.lang = lang;
    }
}
