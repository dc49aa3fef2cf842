// Stands in for the kotlin-android-extensions plugin's generated accessors for layout item_user_main_photo (on a LayoutContainer).
package kotlinx.android.synthetic.main.item_user_main_photo

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanlarel.android.R
import kotlinx.android.extensions.LayoutContainer

/**
 * Every accessor here throws NullPointerException on a null containerView or an absent id, while
 * the plugin's generated one returns null.
 */
val LayoutContainer.ivAvatar: ImageView
    get() = containerView?.findViewById<ImageView>(R.id.ivAvatar)!!

val LayoutContainer.tvNameAge: TextView
    get() = containerView?.findViewById<TextView>(R.id.tvNameAge)!!

val LayoutContainer.tvWork: TextView
    get() = containerView?.findViewById<TextView>(R.id.tvWork)!!

val LayoutContainer.tvRecommendationReason: TextView
    get() = containerView?.findViewById<TextView>(R.id.tvRecommendationReason)!!

val LayoutContainer.shadow: View
    get() = containerView?.findViewById<View>(R.id.shadow)!!

val LayoutContainer.flSuperLikedYou: View
    get() = containerView?.findViewById<View>(R.id.flSuperLikedYou)!!

val LayoutContainer.ivVk: ImageView
    get() = containerView?.findViewById<ImageView>(R.id.ivVk)!!
