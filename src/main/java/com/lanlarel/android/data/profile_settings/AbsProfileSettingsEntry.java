/*
 * Base type grouping the profile settings rows; it adds no members to ViewModel.
 */
package com.lanlarel.android.data.profile_settings;

import com.lanlarel.android.adapters.base.ViewModel;

public abstract class AbsProfileSettingsEntry extends ViewModel {
}
