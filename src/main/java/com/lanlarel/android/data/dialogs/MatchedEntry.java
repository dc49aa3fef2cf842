/*
 * Wraps a Dialog as a matched-section entry typed by the item_matched layout id; unlike
 * DialogEntry, it passes no time to its base constructor.
 */
package com.lanlarel.android.data.dialogs;

import com.lanlarel.android.R;

public final class MatchedEntry extends AbsMatchedEntry {
  private final Dialog data;
  private final int type = R.layout.item_matched;

  public final Dialog getData() {
    return data;
  }

  public MatchedEntry(Dialog data) {
    this.data = data;
  }

  public final int getType() {
    return this.type;
  }
}
