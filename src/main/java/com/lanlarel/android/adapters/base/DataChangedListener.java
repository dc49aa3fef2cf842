/*
 * Declares one callback, onChanged, that is handed an item count.
 */
package com.lanlarel.android.adapters.base;

public interface DataChangedListener {
    void onChanged(int itemCount);
}
