// Stands in for the kotlin-android-extensions plugin's generated accessors for layout controller_social_profile_settings_content (on a LayoutContainer).
package kotlinx.android.synthetic.main.controller_social_profile_settings_content

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import com.lanlarel.android.R
import com.lanlarel.android.views.CrslHorizontalProgress
import kotlinx.android.extensions.LayoutContainer

/**
 * Reading any of these throws NullPointerException when containerView is null or the id is not in
 * the tree, whereas the plugin's generated accessor yields null.
 */
val LayoutContainer.ivClose: ImageView
    get() = containerView?.findViewById<ImageView>(R.id.ivClose)!!

val LayoutContainer.pbProgress: CrslHorizontalProgress
    get() = containerView?.findViewById<CrslHorizontalProgress>(R.id.pbProgress)!!

val LayoutContainer.etInput: EditText
    get() = containerView?.findViewById<EditText>(R.id.etInput)!!

val LayoutContainer.tvSocialProfileCounter: TextView
    get() = containerView?.findViewById<TextView>(R.id.tvSocialProfileCounter)!!

val LayoutContainer.tvTitle: TextView
    get() = containerView?.findViewById<TextView>(R.id.tvTitle)!!

val LayoutContainer.tvSubtitle: TextView
    get() = containerView?.findViewById<TextView>(R.id.tvSubtitle)!!

val LayoutContainer.btnContinue: Button
    get() = containerView?.findViewById<Button>(R.id.btnContinue)!!

val LayoutContainer.llSocialSettingContainer: View
    get() = containerView?.findViewById<View>(R.id.llSocialSettingContainer)!!

val LayoutContainer.flInputContainer: View
    get() = containerView?.findViewById<View>(R.id.flInputContainer)!!

val LayoutContainer.svSelectorContainer: ScrollView
    get() = containerView?.findViewById<ScrollView>(R.id.svSelectorContainer)!!

val LayoutContainer.rgSelector: RadioGroup
    get() = containerView?.findViewById<RadioGroup>(R.id.rgSelector)!!
