/*
 * A dialog-list row without data, identified only by the item_dialogs_header layout id.
 */
package com.lanlarel.android.data.dialogs;

import com.lanlarel.android.R;

public final class DialogsHeaderEntry extends AbsCommonDialogEntry {
  private final int type = R.layout.item_dialogs_header;

  public final int getType() {
    return this.type;
  }
}
