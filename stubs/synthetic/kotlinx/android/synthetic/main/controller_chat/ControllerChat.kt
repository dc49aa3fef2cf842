// Stands in for the kotlin-android-extensions plugin's generated accessors for layout controller_chat (on a LayoutContainer).
package kotlinx.android.synthetic.main.controller_chat

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlarel.android.R
import com.lanlarel.android.views.CrslSendButton
import com.lanlarel.android.views.MatchImageView
import kotlinx.android.extensions.LayoutContainer

/**
 * Throws NullPointerException right here when containerView is null or the layout lacks the id,
 * unlike the plugin's accessor, which gives null and fails only where the value is later used.
 */
val LayoutContainer.toolbar: View
    get() = containerView?.findViewById<View>(R.id.toolbar)!!

val LayoutContainer.ivPartnerAvatar: MatchImageView
    get() = containerView?.findViewById<MatchImageView>(R.id.ivPartnerAvatar)!!

val LayoutContainer.tvToolbarTitle: TextView
    get() = containerView?.findViewById<TextView>(R.id.tvToolbarTitle)!!

val LayoutContainer.tvToolbarSubtitle: TextView
    get() = containerView?.findViewById<TextView>(R.id.tvToolbarSubtitle)!!

val LayoutContainer.btnBack: View
    get() = containerView?.findViewById<View>(R.id.btnBack)!!

val LayoutContainer.btnVideochat: View
    get() = containerView?.findViewById<View>(R.id.btnVideochat)!!

val LayoutContainer.btnStory: View
    get() = containerView?.findViewById<View>(R.id.btnStory)!!

val LayoutContainer.llInputContainer: View
    get() = containerView?.findViewById<View>(R.id.llInputContainer)!!

val LayoutContainer.recycler: RecyclerView
    get() = containerView?.findViewById<RecyclerView>(R.id.recycler)!!

val LayoutContainer.etMessage: EditText
    get() = containerView?.findViewById<EditText>(R.id.etMessage)!!

val LayoutContainer.btnSendMessage: CrslSendButton
    get() = containerView?.findViewById<CrslSendButton>(R.id.btnSendMessage)!!
