// Stands in for the kotlin-android-extensions plugin's generated accessors for layout item_user_photo (on a LayoutContainer).
package kotlinx.android.synthetic.main.item_user_photo

import android.widget.ImageView
import com.lanlarel.android.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.ivAvatar: ImageView
    get() = containerView?.findViewById<ImageView>(R.id.ivAvatar)!!
