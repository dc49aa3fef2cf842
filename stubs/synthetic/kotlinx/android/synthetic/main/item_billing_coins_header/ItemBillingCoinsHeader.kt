// Stands in for the kotlin-android-extensions plugin's generated accessors for layout item_billing_coins_header (on a LayoutContainer).
package kotlinx.android.synthetic.main.item_billing_coins_header

import android.widget.TextView
import com.lanlarel.android.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.tvCandyCount: TextView
    get() = containerView?.findViewById<TextView>(R.id.tvCandyCount)!!
