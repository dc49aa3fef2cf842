/*
 * Maps the message type strings in JSON to constants through Gson; Text and Call carry -1 instead
 * of a string resource id.
 */
package com.lanlarel.android.data;

import com.google.gson.annotations.SerializedName;
import com.lanlarel.android.R;

public enum ChatMessageType {
  @SerializedName("text")
  Text(-1),
  @SerializedName("image")
  Image(R.string.message_photo),
  @SerializedName("video")
  Video(R.string.message_video),
  @SerializedName("call")
  Call(-1);

  private final int textId;

  ChatMessageType(int textId) {
    this.textId = textId;
  }

  public final int getTextId() {
    return textId;
  }
}
