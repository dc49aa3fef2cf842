/*
 * Handles a tap on an entry in the masks list by marking that position as checked in the adapter.
 */
package com.lanlarel.android.ui.activity.videochat

import com.lanlarel.android.adapters.MasksListAdapter
import com.lanlarel.android.utils.Mask

internal class DirectMaskClick(private val adapter: MasksListAdapter,
    private val activity: DirectCallActivity) : (Mask, Int) -> Unit {
  override fun invoke(mask: Mask, position: Int) {
    // Picking position 0 also closes the masks picker.
    if (position == 0) {
        activity.isMasksPickerOpened = false
    }
    adapter.setChecked(position)
  }
}
