// Stands in for the kotlin-android-extensions plugin's generated accessors for layout item_dating_card (on a LayoutContainer).
package kotlinx.android.synthetic.main.item_dating_card

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lanlarel.android.R
import com.lanlarel.android.views.CrslCardScrollProgressView
import kotlinx.android.extensions.LayoutContainer

/**
 * Throws if containerView is null or the id is missing, while the plugin's accessor returns null.
 */
val LayoutContainer.recycler: RecyclerView
    get() = containerView?.findViewById<RecyclerView>(R.id.recycler)!!

val LayoutContainer.scrollProgress: CrslCardScrollProgressView
    get() = containerView?.findViewById<CrslCardScrollProgressView>(R.id.scrollProgress)!!

val LayoutContainer.btnCardSuperLike: ImageView
    get() = containerView?.findViewById<ImageView>(R.id.btnCardSuperLike)!!

val LayoutContainer.flLike: View
    get() = containerView?.findViewById<View>(R.id.flLike)!!

val LayoutContainer.flDislike: View
    get() = containerView?.findViewById<View>(R.id.flDislike)!!
