/*
 * Holds profile settings entries of any AbsProfileSettingsEntry kind, adding nothing to the base
 * adapter.
 */
package com.lanlarel.android.adapters;

import com.lanlarel.android.adapters.base.BaseAdapter;
import com.lanlarel.android.data.profile_settings.AbsProfileSettingsEntry;

public final class ProfileSettingsAdapter extends BaseAdapter<AbsProfileSettingsEntry> {
}
