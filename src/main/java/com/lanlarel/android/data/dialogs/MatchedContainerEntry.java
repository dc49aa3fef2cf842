/*
 * Bundles matched-section entries into one dialog-list row typed by the item_match_container
 * layout id.
 */
package com.lanlarel.android.data.dialogs;

import com.lanlarel.android.R;

import java.util.List;

public final class MatchedContainerEntry extends AbsCommonDialogEntry {
  private final List<AbsMatchedEntry> items;
  private final int type = R.layout.item_match_container;

  public final List<AbsMatchedEntry> getItems() {
    return items;
  }

  public MatchedContainerEntry(List<? extends AbsMatchedEntry> items) {
    super();
    // The unchecked cast keeps the caller's own list, so a List<MatchedEntry> is accepted and
    // getItems returns that same object.
    this.items = (List<AbsMatchedEntry>) items;
  }

  public final int getType() {
    return this.type;
  }
}
