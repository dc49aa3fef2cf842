// Stands in for the kotlin-android-extensions plugin's generated accessors for layout controller_network_problems (on a LayoutContainer).
package kotlinx.android.synthetic.main.controller_network_problems

import android.view.View
import com.lanlarel.android.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.btnRefresh: View
    get() = containerView?.findViewById<View>(R.id.btnRefresh)!!
