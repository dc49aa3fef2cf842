// Stands in for the kotlin-android-extensions plugin's generated accessors for layout controller_videochat (on a LayoutContainer).
package kotlinx.android.synthetic.main.controller_videochat

import android.view.View
import android.view.ViewGroup
import com.lanlarel.android.R
import com.lanlarel.android.views.CrslPermissionRow
import kotlinx.android.extensions.LayoutContainer

/**
 * Throws at the read when containerView is null or the id is missing, where the plugin's accessor
 * returns null.
 */
val LayoutContainer.flPermissions: View
    get() = containerView?.findViewById<View>(R.id.flPermissions)!!

val LayoutContainer.btnLocation: CrslPermissionRow
    get() = containerView?.findViewById<CrslPermissionRow>(R.id.btnLocation)!!

val LayoutContainer.btnCamera: CrslPermissionRow
    get() = containerView?.findViewById<CrslPermissionRow>(R.id.btnCamera)!!

val LayoutContainer.btnMic: CrslPermissionRow
    get() = containerView?.findViewById<CrslPermissionRow>(R.id.btnMic)!!

val LayoutContainer.btnFilter: View
    get() = containerView?.findViewById<View>(R.id.btnFilter)!!

val LayoutContainer.btnStart: View
    get() = containerView?.findViewById<View>(R.id.btnStart)!!

val LayoutContainer.llVideochatControls: View
    get() = containerView?.findViewById<View>(R.id.llVideochatControls)!!

val LayoutContainer.flCameraFrame: ViewGroup
    get() = containerView?.findViewById<ViewGroup>(R.id.flCameraFrame)!!
