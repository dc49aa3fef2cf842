/*
 * Holds dialog-list entries of any AbsDialogEntry kind with base adapter behaviour.
 */
package com.lanlarel.android.adapters;

import com.lanlarel.android.adapters.base.BaseAdapter;
import com.lanlarel.android.data.dialogs.AbsDialogEntry;

public final class DialogsAdapter extends BaseAdapter<AbsDialogEntry> {
}
