// Stands in for the kotlin-android-extensions plugin's generated accessors for layout item_mask (on a LayoutContainer).
package kotlinx.android.synthetic.main.item_mask

import android.widget.ImageView
import android.widget.ProgressBar
import com.lanlarel.android.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.ivMask: ImageView
    get() = containerView?.findViewById<ImageView>(R.id.ivMask)!!

val LayoutContainer.pbProgress: ProgressBar
    get() = containerView?.findViewById<ProgressBar>(R.id.pbProgress)!!
