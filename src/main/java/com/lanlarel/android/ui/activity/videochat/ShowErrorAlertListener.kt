/*
 * Dialog button listener that finishes the activity and then dismisses the dialog, whichever
 * button was pressed.
 */
package com.lanlarel.android.ui.activity.videochat

import android.content.DialogInterface

class ShowErrorAlertListener(
    private val title: String,
    private val message: String,
    private val activity: VideoChatActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.finish()
        dialog.dismiss()
    }
}
