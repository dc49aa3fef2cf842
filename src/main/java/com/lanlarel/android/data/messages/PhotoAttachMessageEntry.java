/*
 * Photo message row: the shared message fields go to the base class, and the attached Photo is
 * kept for the item_photo_message layout.
 */
package com.lanlarel.android.data.messages;

import com.lanlarel.android.R;
import com.lanlarel.android.data.Photo;

import java.util.List;

public final class PhotoAttachMessageEntry extends AbsMessageEntry {
  private final Photo photo;
  private final int type = R.layout.item_photo_message;

  public PhotoAttachMessageEntry(long id, String created, boolean myMessage, List<Photo> blurredPhotos, Photo photo) {
    super(id, created, myMessage, blurredPhotos);
    this.photo = photo;
  }

  public final Photo getPhoto() {
    return photo;
  }

  public final int getType() {
    return this.type;
  }
}
