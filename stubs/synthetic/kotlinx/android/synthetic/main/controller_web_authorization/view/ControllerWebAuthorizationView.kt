// Stands in for the kotlin-android-extensions plugin's generated accessors for layout controller_web_authorization (on a View).
package kotlinx.android.synthetic.main.controller_web_authorization.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanlarel.android.R

val View.tvToolbarTitle: TextView
    get() = findViewById<TextView>(R.id.tvToolbarTitle)!!

val View.ivToolbarLeftIcon: ImageView
    get() = findViewById<ImageView>(R.id.ivToolbarLeftIcon)!!

val View.ivToolbarRightIcon: ImageView
    get() = findViewById<ImageView>(R.id.ivToolbarRightIcon)!!
