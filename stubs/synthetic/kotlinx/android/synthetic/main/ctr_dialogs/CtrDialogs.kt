// Stands in for the kotlin-android-extensions plugin's generated accessors for layout ctr_dialogs (on a LayoutContainer).
package kotlinx.android.synthetic.main.ctr_dialogs

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lanlarel.android.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.rvDialogs: RecyclerView
    get() = containerView?.findViewById<RecyclerView>(R.id.rvDialogs)!!

val LayoutContainer.flProgress: View
    get() = containerView?.findViewById<View>(R.id.flProgress)!!

val LayoutContainer.divider: View
    get() = containerView?.findViewById<View>(R.id.divider)!!

val LayoutContainer.llEmpty: View
    get() = containerView?.findViewById<View>(R.id.llEmpty)!!
