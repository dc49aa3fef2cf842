/*
 * Handles a pick from the masks list: position 0 also closes the picker, and every position is
 * marked checked in the adapter.
 */
package com.lanlarel.android.ui.activity.videochat

import com.lanlarel.android.adapters.MasksListAdapter
import com.lanlarel.android.utils.Mask

class MaskSelectedHandler(private val adapter: MasksListAdapter, private val activity:VideoChatActivity) :
    (Mask, Int) -> Unit { override fun invoke(mask: Mask, position: Int) { if (position == 0) activity.isMasksPickerOpened = false; adapter.setChecked(position) } }
