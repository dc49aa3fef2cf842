/*
 * Video message row: the id, time, own-message flag and blurred photos go to the base class, and
 * the attached Video is kept for the item_video_message layout.
 */
package com.lanlarel.android.data.messages;

import com.lanlarel.android.R;
import com.lanlarel.android.data.Photo;
import com.lanlarel.android.data.Video;

import java.util.List;

public final class VideoAttachMessageEntry extends AbsMessageEntry {
  private final Video video;
  private final int type = R.layout.item_video_message;

  public VideoAttachMessageEntry(long id, String created, boolean myMessage, List<Photo> blurredPhotos, Video video) {
    super(id, created, myMessage, blurredPhotos);
    this.video = video;
  }

  public final Video getVideo() {
    return video;
  }

  public final int getType() {
    return this.type;
  }
}
