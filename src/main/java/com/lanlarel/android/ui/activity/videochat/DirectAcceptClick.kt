/*
 * Accepts a direct call by marking it accepted, then sends videochat_start over the socket if
 * connected, or else switches the mode to CONNECTING.
 */
package com.lanlarel.android.ui.activity.videochat

import android.view.View
import com.lanlarel.android.api.network.Socket

class DirectAcceptClick(private val activity:DirectCallActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.isAccepted = true
        if (activity.isConnected) Socket.get().send("videochat_start")
        else activity.chatMode = DirectCallActivity.ChatMode.CONNECTING
    }
}
