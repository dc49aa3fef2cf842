/*
 * Row for an expired message that keeps only its id; the base class gets an empty time string,
 * false for own message and an empty photo list.
 */
package com.lanlarel.android.data.messages;

import com.lanlarel.android.R;

import kotlin.collections.CollectionsKt;

public final class ExpiredMessageEntry extends AbsMessageEntry {
  private final int type = R.layout.item_message_expired;

  public ExpiredMessageEntry(long id) {
    super(id, "", false, CollectionsKt.emptyList());
  }

  public final int getType() {
    return this.type;
  }
}
