// Stands in for the kotlin-android-extensions plugin's generated accessors for layout item_billing_content (on a View).
package kotlinx.android.synthetic.main.item_billing_content.view

import android.view.View
import android.view.ViewGroup
import com.lanlarel.android.R
import com.lanlarel.android.views.BillingItemView

val View.billingGrid: ViewGroup
    get() = findViewById<ViewGroup>(R.id.billingGrid)!!

val View.item1: BillingItemView
    get() = findViewById<BillingItemView>(R.id.item1)!!

val View.item2: BillingItemView
    get() = findViewById<BillingItemView>(R.id.item2)!!

val View.item3: BillingItemView
    get() = findViewById<BillingItemView>(R.id.item3)!!

val View.item4: BillingItemView
    get() = findViewById<BillingItemView>(R.id.item4)!!
