// Stands in for the kotlin-android-extensions plugin's generated accessors for layout controller_enter_photos (on a LayoutContainer).
package kotlinx.android.synthetic.main.controller_enter_photos

import androidx.recyclerview.widget.RecyclerView
import com.lanlarel.android.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.recycler: RecyclerView
    get() = containerView?.findViewById<RecyclerView>(R.id.recycler)!!
