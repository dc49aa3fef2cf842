/*
 * Wraps a Dialog as a row typed by the item_dialog_expired layout id and always times it by the
 * dialog's own created value, never by its last message.
 */
package com.lanlarel.android.data.dialogs;

import com.lanlarel.android.R;

public final class ExpiredDialogEntry extends AbsCommonDialogEntry {
  private final Dialog data;
  /**
   * The only mutable field; it starts false and changes only through setGrayscaled.
   */
  private boolean isGrayscaled;
  private final int type = R.layout.item_dialog_expired;

  public final Dialog getData() {
    return data;
  }

  public ExpiredDialogEntry(Dialog data) {
    super(data.getCreated());

    this.data = data;
  }

  public final boolean isGrayscaled() {
    return this.isGrayscaled;
  }

  public final void setGrayscaled(boolean value) {
    this.isGrayscaled = value;
  }

  public final int getType() {
    return this.type;
  }
}
