/*
 * An ArrayAdapter of strings with no overrides, created by ReportDialogBuilder for the reason
 * list.
 */
package com.lanlarel.android.ui.activity.videochat

import android.content.Context
import android.widget.ArrayAdapter

class ReportAdapter(private val outer:ReportDialogBuilder, context:Context, resource:Int) : ArrayAdapter<String>(context, resource)
