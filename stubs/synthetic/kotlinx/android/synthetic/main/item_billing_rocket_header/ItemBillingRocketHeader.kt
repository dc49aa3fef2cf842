// Stands in for the kotlin-android-extensions plugin's generated accessors for layout item_billing_rocket_header (on a LayoutContainer).
package kotlinx.android.synthetic.main.item_billing_rocket_header

import androidx.viewpager.widget.ViewPager
import com.lanlarel.android.R
import com.lanlarel.android.views.PageIndicator
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.pager: ViewPager
    get() = containerView?.findViewById<ViewPager>(R.id.pager)!!

val LayoutContainer.rocketFeaturesIndicator: PageIndicator
    get() = containerView?.findViewById<PageIndicator>(R.id.rocketFeaturesIndicator)!!
