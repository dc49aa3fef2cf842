// Stands in for the kotlin-android-extensions plugin's generated accessors for layout controller_web_authorization (on a LayoutContainer).
package kotlinx.android.synthetic.main.controller_web_authorization

import android.view.View
import android.webkit.WebView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanlarel.android.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.toolbar: View
    get() = containerView?.findViewById<View>(R.id.toolbar)!!

val LayoutContainer.srl: SwipeRefreshLayout
    get() = containerView?.findViewById<SwipeRefreshLayout>(R.id.srl)!!

val LayoutContainer.webview: WebView
    get() = containerView?.findViewById<WebView>(R.id.webview)!!
