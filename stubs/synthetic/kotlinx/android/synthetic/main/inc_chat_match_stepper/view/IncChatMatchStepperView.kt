// Stands in for the kotlin-android-extensions plugin's generated accessors for layout inc_chat_match_stepper (on a View).
package kotlinx.android.synthetic.main.inc_chat_match_stepper.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanlarel.android.R

/**
 * A missing id throws NullPointerException at the read, where the plugin's accessor on a View
 * returns null.
 */
val View.tvCounter1: TextView
    get() = findViewById<TextView>(R.id.tvCounter1)!!

val View.tvCounter2: TextView
    get() = findViewById<TextView>(R.id.tvCounter2)!!

val View.tvCounter3: TextView
    get() = findViewById<TextView>(R.id.tvCounter3)!!

val View.ivDone1: ImageView
    get() = findViewById<ImageView>(R.id.ivDone1)!!

val View.ivDone2: ImageView
    get() = findViewById<ImageView>(R.id.ivDone2)!!

val View.ivDone3: ImageView
    get() = findViewById<ImageView>(R.id.ivDone3)!!

val View.tvTitle1: TextView
    get() = findViewById<TextView>(R.id.tvTitle1)!!

val View.tvTitle2: TextView
    get() = findViewById<TextView>(R.id.tvTitle2)!!

val View.tvTitle3: TextView
    get() = findViewById<TextView>(R.id.tvTitle3)!!

val View.tvDescription: TextView
    get() = findViewById<TextView>(R.id.tvDescription)!!
