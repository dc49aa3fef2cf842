// Stands in for the kotlin-android-extensions plugin's generated accessors for layout item_matched (on a LayoutContainer).
package kotlinx.android.synthetic.main.item_matched

import com.lanlarel.android.R
import com.lanlarel.android.views.MatchImageView
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.ivLikedMeAvatar: MatchImageView
    get() = containerView?.findViewById<MatchImageView>(R.id.ivLikedMeAvatar)!!
