/*
 * Fixed row with no message data, typed by item_user_message_stepper; the base gets id 0, an empty
 * time, false for own message and no photos.
 */
package com.lanlarel.android.data.messages;

import com.lanlarel.android.R;

import kotlin.collections.CollectionsKt;

public final class StepperMessageEntry extends AbsMessageEntry {
  private final int type = R.layout.item_user_message_stepper;

  public StepperMessageEntry() {
    super(0, "", false, CollectionsKt.emptyList());
  }

  public final int getType() {
    return this.type;
  }
}
