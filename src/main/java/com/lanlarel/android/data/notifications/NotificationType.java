/*
 * Gson maps the JSON strings call and reject to these two constants.
 */
package com.lanlarel.android.data.notifications;

import com.google.gson.annotations.SerializedName;

public enum NotificationType {
  @SerializedName("call")
  CALL,
  @SerializedName("reject")
  REJECT
}
