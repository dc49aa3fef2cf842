// Stands in for the kotlin-android-extensions plugin's generated accessors for layout controller_super_like_tutorial (on a LayoutContainer).
package kotlinx.android.synthetic.main.controller_super_like_tutorial

import android.view.View
import com.lanlarel.android.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.btnGotIt: View
    get() = containerView?.findViewById<View>(R.id.btnGotIt)!!
