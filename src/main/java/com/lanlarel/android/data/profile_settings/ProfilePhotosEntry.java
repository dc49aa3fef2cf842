/*
 * A profile settings row without data, identified only by the item_profile_photos layout id.
 */
package com.lanlarel.android.data.profile_settings;

import com.lanlarel.android.R;

public final class ProfilePhotosEntry extends AbsProfileSettingsEntry {
  private final int type = R.layout.item_profile_photos;

  public final int getType() {
    return this.type;
  }
}
