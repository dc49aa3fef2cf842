/*
 * Profile settings row carrying the bio text, typed by the item_about_me layout id.
 */
package com.lanlarel.android.data.profile_settings;

import com.lanlarel.android.R;

public final class AboutMeEntry extends AbsProfileSettingsEntry {
  private final String bio;
  private final int type = R.layout.item_about_me;

  public AboutMeEntry(String bio) {
    this.bio = bio;
  }

  public final String getBio() {
    return bio;
  }

  public final int getType() {
    return this.type;
  }
}
