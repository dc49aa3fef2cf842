// Stands in for the kotlin-android-extensions plugin's generated accessors for layout controller_enter_name (on a LayoutContainer).
package kotlinx.android.synthetic.main.controller_enter_name

import android.widget.EditText
import android.widget.TextView
import com.lanlarel.android.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.etName: EditText
    get() = containerView?.findViewById<EditText>(R.id.etName)!!

val LayoutContainer.tvNameCounter: TextView
    get() = containerView?.findViewById<TextView>(R.id.tvNameCounter)!!
