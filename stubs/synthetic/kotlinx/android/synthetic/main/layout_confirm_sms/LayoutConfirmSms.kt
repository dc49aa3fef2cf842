// Stands in for the kotlin-android-extensions plugin's generated accessors for layout layout_confirm_sms (on a LayoutContainer).
package kotlinx.android.synthetic.main.layout_confirm_sms

import android.widget.EditText
import android.widget.TextView
import com.lanlarel.android.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.tvSubtitle: TextView
    get() = containerView?.findViewById<TextView>(R.id.tvSubtitle)!!

val LayoutContainer.btnSendAgain: TextView
    get() = containerView?.findViewById<TextView>(R.id.btnSendAgain)!!

val LayoutContainer.etSmsCode: EditText
    get() = containerView?.findViewById<EditText>(R.id.etSmsCode)!!
