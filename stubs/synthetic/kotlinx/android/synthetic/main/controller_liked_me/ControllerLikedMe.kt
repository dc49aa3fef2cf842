// Stands in for the kotlin-android-extensions plugin's generated accessors for layout controller_liked_me (on a LayoutContainer).
package kotlinx.android.synthetic.main.controller_liked_me

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlarel.android.R
import kotlinx.android.extensions.LayoutContainer

/**
 * A null containerView or a missing id throws here, while the plugin's accessor returns null.
 */
val LayoutContainer.toolbar: View
    get() = containerView?.findViewById<View>(R.id.toolbar)!!

val LayoutContainer.tvToolbarTitle: TextView
    get() = containerView?.findViewById<TextView>(R.id.tvToolbarTitle)!!

val LayoutContainer.ivToolbarLeftIcon: ImageView
    get() = containerView?.findViewById<ImageView>(R.id.ivToolbarLeftIcon)!!

val LayoutContainer.ivToolbarRightIcon: ImageView
    get() = containerView?.findViewById<ImageView>(R.id.ivToolbarRightIcon)!!

val LayoutContainer.recycler: RecyclerView
    get() = containerView?.findViewById<RecyclerView>(R.id.recycler)!!
