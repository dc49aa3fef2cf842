/*
 * Why two users became friends; Gson reads and writes each constant as the string in its
 * SerializedName, not as the constant name.
 */
package com.lanlarel.android.api.events;

import com.google.gson.annotations.SerializedName;

public enum FriendedReason {
    @SerializedName("video_messages")
    VIDEO_MESSAGES,
    @SerializedName("success_call")
    SUCCESS_CALL
}
