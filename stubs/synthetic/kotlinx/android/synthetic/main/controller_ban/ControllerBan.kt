// Stands in for the kotlin-android-extensions plugin's generated accessors for layout controller_ban (on a LayoutContainer).
package kotlinx.android.synthetic.main.controller_ban

import android.widget.Button
import com.lanlarel.android.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.btnMistake: Button
    get() = containerView?.findViewById<Button>(R.id.btnMistake)!!
