// Stands in for the kotlin-android-extensions plugin's generated accessors for layout item_videochat_message (on a LayoutContainer).
package kotlinx.android.synthetic.main.item_videochat_message

import android.widget.ImageView
import android.widget.TextView
import com.lanlarel.android.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.ivAvatar: ImageView
    get() = containerView?.findViewById<ImageView>(R.id.ivAvatar)!!

val LayoutContainer.tvMessage: TextView
    get() = containerView?.findViewById<TextView>(R.id.tvMessage)!!
