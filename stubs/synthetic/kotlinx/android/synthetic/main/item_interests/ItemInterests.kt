// Stands in for the kotlin-android-extensions plugin's generated accessors for layout item_interests (on a LayoutContainer).
package kotlinx.android.synthetic.main.item_interests

import com.lanlarel.android.R
import com.lanlarel.android.views.ProfileSettingsButton
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.btnMusic: ProfileSettingsButton
    get() = containerView?.findViewById<ProfileSettingsButton>(R.id.btnMusic)!!

val LayoutContainer.btnMovies: ProfileSettingsButton
    get() = containerView?.findViewById<ProfileSettingsButton>(R.id.btnMovies)!!

val LayoutContainer.btnBooks: ProfileSettingsButton
    get() = containerView?.findViewById<ProfileSettingsButton>(R.id.btnBooks)!!
