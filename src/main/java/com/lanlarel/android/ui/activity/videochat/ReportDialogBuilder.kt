/*
 * Fills an alert builder with three report reasons as a tappable list, and hands taps to
 * ReportItemClick, which reaches the activity through outer.
 */
package com.lanlarel.android.ui.activity.videochat

import androidx.appcompat.app.AlertDialog
import com.lanlarel.android.R

class ReportDialogBuilder(val outer:ReportClick) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        val adapter = ReportAdapter(this, outer.activity, R.layout.item_reason_list)
        // The order sets the indexes: nudity is 0, advertisements 1 and other 2, and
        // ReportItemClick passes that index to sendReport.
        adapter.addAll(
            outer.activity.getString(R.string.reason_nudity),
            outer.activity.getString(R.string.reason_advertisements),
            outer.activity.getString(R.string.reason_other))
        builder.setAdapter(adapter, ReportItemClick(this))
    }
}
