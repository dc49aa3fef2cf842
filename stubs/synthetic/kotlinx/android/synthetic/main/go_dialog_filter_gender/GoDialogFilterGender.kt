// Stands in for the kotlin-android-extensions plugin's generated accessors for layout go_dialog_filter_gender (on a LayoutContainer).
package kotlinx.android.synthetic.main.go_dialog_filter_gender

import android.view.View
import com.lanlarel.android.R
import com.lanlarel.android.views.CrslTooltipView
import com.lanlarel.android.views.FilterTypeButton
import kotlinx.android.extensions.LayoutContainer

/**
 * A null containerView or missing id throws here, unlike the plugin, which returns null.
 */
val LayoutContainer.flDialogContainer: CrslTooltipView
    get() = containerView?.findViewById<CrslTooltipView>(R.id.flDialogContainer)!!

val LayoutContainer.dialogBackground: View
    get() = containerView?.findViewById<View>(R.id.dialogBackground)!!

val LayoutContainer.btnBoth: FilterTypeButton
    get() = containerView?.findViewById<FilterTypeButton>(R.id.btnBoth)!!

val LayoutContainer.btnMale: FilterTypeButton
    get() = containerView?.findViewById<FilterTypeButton>(R.id.btnMale)!!

val LayoutContainer.btnFemale: FilterTypeButton
    get() = containerView?.findViewById<FilterTypeButton>(R.id.btnFemale)!!
