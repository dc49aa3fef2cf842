/*
 * Call message row: the id, time, own-message flag and blurred photos go to the base class, and
 * the CallInformation is kept for the item_call_message layout.
 */
package com.lanlarel.android.data.messages;

import com.lanlarel.android.R;
import com.lanlarel.android.data.CallInformation;
import com.lanlarel.android.data.Photo;

import java.util.List;

public final class CallAttachMessageEntry extends AbsMessageEntry {
  private final CallInformation callInformation;
  /**
   * Fixed at declaration, so every call row reports the same layout id.
   */
  private final int type = R.layout.item_call_message;

  public CallAttachMessageEntry(long id, String created, boolean myMessage, List<Photo> blurredPhotos, CallInformation callInformation) {
    super(id, created, myMessage, blurredPhotos);
    this.callInformation = callInformation;
  }

  public final CallInformation getCallInformation() {
    return callInformation;
  }

  public final int getType() {
    return this.type;
  }
}
