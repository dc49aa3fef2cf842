// Stands in for the kotlin-android-extensions plugin's generated accessors for layout activity_phone_login (on an Activity).
package kotlinx.android.synthetic.main.activity_phone_login

import android.app.Activity
import com.lanlarel.android.R
import com.lanlarel.android.views.CrslStepBar

val Activity.stepBar: CrslStepBar
    get() = findViewById<CrslStepBar>(R.id.stepBar)!!
