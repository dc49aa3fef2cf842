/*
 * Holds a list of users as one row typed by the item_liked_me layout id; the list is kept as
 * passed, not copied.
 */
package com.lanlarel.android.data.dialogs;

import com.lanlarel.android.R;
import com.lanlarel.android.data.User;

import java.util.List;

public final class LikedMeEntry extends AbsMatchedEntry {
  private final List<User> list;
  private final int type = R.layout.item_liked_me;

  public final List<User> getList() {
    return list;
  }

  public LikedMeEntry(List<User> list) {
    this.list = list;
  }

  public final int getType() {
    return this.type;
  }
}
