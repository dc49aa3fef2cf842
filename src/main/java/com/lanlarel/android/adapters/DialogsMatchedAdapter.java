/*
 * Holds matched-dialog entries of any AbsMatchedEntry kind, relying wholly on the base adapter.
 */
package com.lanlarel.android.adapters;

import com.lanlarel.android.adapters.base.BaseAdapter;
import com.lanlarel.android.data.dialogs.AbsMatchedEntry;

public final class DialogsMatchedAdapter extends BaseAdapter<AbsMatchedEntry> {
}
