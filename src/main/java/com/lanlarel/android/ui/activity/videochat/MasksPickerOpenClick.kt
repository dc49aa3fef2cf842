package com.lanlarel.android.ui.activity.videochat

import android.view.View

/**
 * Click handler that opens the masks picker by setting isMasksPickerOpened.
 */
class MasksPickerOpenClick(private val activity:VideoChatActivity) : (View) -> Unit { override fun invoke(view: View) { activity.isMasksPickerOpened = true } }
