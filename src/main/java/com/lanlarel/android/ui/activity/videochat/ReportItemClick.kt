/*
 * Passes the tapped reason's index to sendReport, then dismisses the dialog.
 */
package com.lanlarel.android.ui.activity.videochat

import android.content.DialogInterface

class ReportItemClick(private val outer:ReportDialogBuilder) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        outer.outer.activity.sendReport(which)
        // The non-null assertion throws if the dialog is null.
        dialog!!.dismiss()
    }
}
