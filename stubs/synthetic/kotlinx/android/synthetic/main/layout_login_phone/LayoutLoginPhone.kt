// Stands in for the kotlin-android-extensions plugin's generated accessors for layout layout_login_phone (on a LayoutContainer).
package kotlinx.android.synthetic.main.layout_login_phone

import android.widget.EditText
import android.widget.TextView
import com.lanlarel.android.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.etCountryCode: TextView
    get() = containerView?.findViewById<TextView>(R.id.etCountryCode)!!

val LayoutContainer.etPhoneNumber: EditText
    get() = containerView?.findViewById<EditText>(R.id.etPhoneNumber)!!
