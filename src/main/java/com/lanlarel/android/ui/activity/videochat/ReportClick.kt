/*
 * Click handler that calls showAlert with a null first argument, the ask_report_reason string and
 * a ReportDialogBuilder that fills the list.
 */
package com.lanlarel.android.ui.activity.videochat

import android.view.View
import com.lanlarel.android.R
import com.lanlarel.android.utils.showAlert

class ReportClick(val activity:VideoChatActivity) : (View) -> Unit {
    override fun invoke(view: View) { activity.showAlert(null, R.string.ask_report_reason, ReportDialogBuilder(this)) }
}
