/*
 * Common base type for the user-profile list entries, extending ViewModel.
 */
package com.lanlarel.android.data.user_info;

import com.lanlarel.android.adapters.base.ViewModel;

public abstract class AbsUserInfoEntry extends ViewModel {

}
