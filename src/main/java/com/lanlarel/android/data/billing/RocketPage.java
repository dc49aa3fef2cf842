/*
 * Lists three pages, each pairing a drawable icon with a description string resource.
 */
package com.lanlarel.android.data.billing;

import com.lanlarel.android.R;

public enum RocketPage {
  Likes(R.drawable.ic_rocket_remove_dislikes, R.string.rocket_page_likes),
  Rematch(R.drawable.ic_rocket_rematch, R.string.rocket_page_rematch),
  Filters(R.drawable.ic_rocket_advanced_filters, R.string.rocket_page_filters);

  private final int descId;
  private final int iconId;

  /**
   * Arguments come icon first, the reverse of the field declarations, so each constant above
   * passes the drawable before the string.
   */
  RocketPage(int iconId, int descId) {
    this.iconId = iconId;
    this.descId = descId;
  }

  public final int getDescId() {
    return this.descId;
  }

  public final int getIconId() {
    return this.iconId;
  }
}
