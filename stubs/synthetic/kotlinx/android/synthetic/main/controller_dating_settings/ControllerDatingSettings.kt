// Stands in for the kotlin-android-extensions plugin's generated accessors for layout controller_dating_settings (on a LayoutContainer).
package kotlinx.android.synthetic.main.controller_dating_settings

import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.lanlarel.android.R
import com.lanlarel.android.views.rangepicker.RangeSeekbar
import kotlinx.android.extensions.LayoutContainer

/**
 * Each read throws NullPointerException if containerView is null or the id is absent from the
 * tree, whereas the plugin's generated accessor would return null instead.
 */
val LayoutContainer.toolbar: View
    get() = containerView?.findViewById<View>(R.id.toolbar)!!

val LayoutContainer.ivToolbarLeftIcon: ImageView
    get() = containerView?.findViewById<ImageView>(R.id.ivToolbarLeftIcon)!!

val LayoutContainer.tvToolbarTitle: TextView
    get() = containerView?.findViewById<TextView>(R.id.tvToolbarTitle)!!

val LayoutContainer.ivToolbarRightIcon: ImageView
    get() = containerView?.findViewById<ImageView>(R.id.ivToolbarRightIcon)!!

val LayoutContainer.btnGenderMale: View
    get() = containerView?.findViewById<View>(R.id.btnGenderMale)!!

val LayoutContainer.btnGenderFemale: View
    get() = containerView?.findViewById<View>(R.id.btnGenderFemale)!!

val LayoutContainer.btnGenderBoth: View
    get() = containerView?.findViewById<View>(R.id.btnGenderBoth)!!

val LayoutContainer.rsbAge: RangeSeekbar
    get() = containerView?.findViewById<RangeSeekbar>(R.id.rsbAge)!!

val LayoutContainer.tvAge: TextView
    get() = containerView?.findViewById<TextView>(R.id.tvAge)!!

val LayoutContainer.switchHideProfile: CompoundButton
    get() = containerView?.findViewById<CompoundButton>(R.id.switchHideProfile)!!

val LayoutContainer.btnLogout: View
    get() = containerView?.findViewById<View>(R.id.btnLogout)!!
