/*
 * Captures a bitmap from one of the activity's rendering surfaces and uploads it as a screenshot
 * image along with type; it does nothing unless both surfaces exist.
 */
package com.lanlarel.android.ui.activity.videochat

import com.lanlarel.android.utils.okhttp.NetworkHelper

class SendReport(private val activity: VideoChatActivity, private val type: Int) {

    fun execute() {
        // Both surfaces must be non-null even though only one of them is captured.
        if (activity.renderingSurface != null && activity.renderingSurfaceThumb != null) {
            // type -1 captures the thumbnail surface, any other type the main surface
            val localSurface = if (type == -1) activity.renderingSurfaceThumb else activity.renderingSurface
            val bitmap = localSurface!!.bitmap
            NetworkHelper.uploadMedia(null, null, bitmap, type, NetworkHelper.AttachType.IMAGE, NetworkHelper.PhotoType.SCREENSHOT, null)
        }
    }
}
