// Stands in for the kotlin-android-extensions plugin's generated accessors for layout item_about_me (on a LayoutContainer).
package kotlinx.android.synthetic.main.item_about_me

import android.widget.EditText
import android.widget.TextView
import com.lanlarel.android.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.etAboutMe: EditText
    get() = containerView?.findViewById<EditText>(R.id.etAboutMe)!!

val LayoutContainer.tvAboutMeCounter: TextView
    get() = containerView?.findViewById<TextView>(R.id.tvAboutMeCounter)!!
