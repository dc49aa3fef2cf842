// Stands in for the kotlin-android-extensions plugin's generated accessors for layout item_user_second_part_social_info (on a LayoutContainer).
package kotlinx.android.synthetic.main.item_user_second_part_social_info

import com.lanlarel.android.R
import com.lanlarel.android.views.UserInfoWithHeader
import kotlinx.android.extensions.LayoutContainer

/**
 * A null containerView or absent id throws here, where the plugin's accessor gives null.
 */
val LayoutContainer.rowPeopleMain: UserInfoWithHeader
    get() = containerView?.findViewById<UserInfoWithHeader>(R.id.rowPeopleMain)!!

val LayoutContainer.rowLifeMain: UserInfoWithHeader
    get() = containerView?.findViewById<UserInfoWithHeader>(R.id.rowLifeMain)!!

val LayoutContainer.rowSmoking: UserInfoWithHeader
    get() = containerView?.findViewById<UserInfoWithHeader>(R.id.rowSmoking)!!

val LayoutContainer.rowAlcohol: UserInfoWithHeader
    get() = containerView?.findViewById<UserInfoWithHeader>(R.id.rowAlcohol)!!

val LayoutContainer.rowInspiredBy: UserInfoWithHeader
    get() = containerView?.findViewById<UserInfoWithHeader>(R.id.rowInspiredBy)!!
