// Stands in for the kotlin-android-extensions plugin's generated accessors for layout item_profile_avatar (on a LayoutContainer).
package kotlinx.android.synthetic.main.item_profile_avatar

import android.view.View
import android.widget.ImageView
import com.lanlarel.android.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.btnRemove: View
    get() = containerView?.findViewById<View>(R.id.btnRemove)!!

val LayoutContainer.ivAvatar: ImageView
    get() = containerView?.findViewById<ImageView>(R.id.ivAvatar)!!
