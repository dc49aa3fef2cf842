// Stands in for the kotlin-android-extensions plugin's generated accessors for layout item_dialogs_header (on a LayoutContainer).
package kotlinx.android.synthetic.main.item_dialogs_header

import android.widget.TextView
import com.lanlarel.android.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.tvDialogHeader: TextView
    get() = containerView?.findViewById<TextView>(R.id.tvDialogHeader)!!
