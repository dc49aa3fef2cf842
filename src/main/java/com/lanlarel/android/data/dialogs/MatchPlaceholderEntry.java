/*
 * A matched-section entry without data, identified only by the item_match_placeholder layout id.
 */
package com.lanlarel.android.data.dialogs;

import com.lanlarel.android.R;

public final class MatchPlaceholderEntry extends AbsMatchedEntry {
  private final int type = R.layout.item_match_placeholder;

  public final int getType() {
    return this.type;
  }
}
