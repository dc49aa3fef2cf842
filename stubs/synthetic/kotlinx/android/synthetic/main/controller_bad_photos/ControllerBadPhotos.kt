// Stands in for the kotlin-android-extensions plugin's generated accessors for layout controller_bad_photos (on a LayoutContainer).
package kotlinx.android.synthetic.main.controller_bad_photos

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lanlarel.android.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.btnAccept: View
    get() = containerView?.findViewById<View>(R.id.btnAccept)!!

val LayoutContainer.btnLogout: View
    get() = containerView?.findViewById<View>(R.id.btnLogout)!!

val LayoutContainer.recycler: RecyclerView
    get() = containerView?.findViewById<RecyclerView>(R.id.recycler)!!
