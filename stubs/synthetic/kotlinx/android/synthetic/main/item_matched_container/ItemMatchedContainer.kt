// Stands in for the kotlin-android-extensions plugin's generated accessors for layout item_matched_container (on a LayoutContainer).
package kotlinx.android.synthetic.main.item_matched_container

import androidx.recyclerview.widget.RecyclerView
import com.lanlarel.android.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.rvLikedMe: RecyclerView
    get() = containerView?.findViewById<RecyclerView>(R.id.rvLikedMe)!!
