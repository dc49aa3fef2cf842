/*
 * Marker base for dialog-list entries; it adds no members to ViewModel.
 */
package com.lanlarel.android.data.dialogs;

import com.lanlarel.android.adapters.base.ViewModel;

public abstract class AbsDialogEntry extends ViewModel {
}
