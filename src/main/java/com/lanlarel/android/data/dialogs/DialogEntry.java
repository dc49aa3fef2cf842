/*
 * Wraps a Dialog as a row typed by the item_dialog layout id, and gives the base class the last
 * message's time or, failing that, the dialog's own.
 */
package com.lanlarel.android.data.dialogs;

import com.lanlarel.android.R;
import com.lanlarel.android.data.ChatMessage;

public final class DialogEntry extends AbsCommonDialogEntry {
  private final Dialog data;
  private final int type = R.layout.item_dialog;

  public final Dialog getData() {
    return data;
  }

  public DialogEntry(Dialog data) {
    // A static helper computes the time because no instance code can run before super; data must
    // be non-null, since the helper reads it.
    super(resolveCreated(data));

    this.data = data;
  }

  // Last message time if known, otherwise the dialog's own creation time
  private static String resolveCreated(Dialog data) {
    String created;
    ChatMessage message = data.getMessage();

    if (message == null || (created = message.getCreated()) == null) {
      created = data.getCreated();
    }

    return created;
  }

  public final int getType() {
    return this.type;
  }
}
