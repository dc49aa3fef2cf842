/*
 * Message row typed by item_message_match that always passes id 0 and false for own message, so
 * only its time and blurred photos vary.
 */
package com.lanlarel.android.data.messages;

import com.lanlarel.android.R;
import com.lanlarel.android.data.Photo;

import java.util.List;

public final class MatchMessageEntry extends AbsMessageEntry {
  private final int type = R.layout.item_message_match;

  public MatchMessageEntry(String created, List<Photo> blurredPhotos) {
    super(0, created, false, blurredPhotos);
  }

  public final int getType() {
    return this.type;
  }
}
