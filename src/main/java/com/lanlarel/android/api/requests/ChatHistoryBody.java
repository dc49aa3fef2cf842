/*
 * Requests one page of chat history with a partner; for partnerId 42, limit 20 and offset 40, Gson
 * writes "user_id": 42, "limit": 20, "offset": 40 beside BaseBody's fields.
 */
package com.lanlarel.android.api.requests;

import com.google.gson.annotations.SerializedName;

public final class ChatHistoryBody extends BaseBody {
    @SerializedName("user_id")
    private final long partnerId;

    @SerializedName("limit")
    private final int limit;

    @SerializedName("offset")
    private final int offset;


    public final long getPartnerId() {
        return this.partnerId;
    }


    public final int getLimit() {
        return this.limit;
    }

    public final int getOffset() {
        return this.offset;
    }

    /**
     * limit and offset are passed through unchecked.
     */
    public ChatHistoryBody(String token, long partnerId, int limit, int offset) {
        super(token, null, 2, null);
        this.partnerId = partnerId;
        this.limit = limit;
        this.offset = offset;
    }

}
