/*
 * Click handler that calls VideoChatActivity.closeChat with true, ignoring the view.
 */
package com.lanlarel.android.ui.activity.videochat

import android.view.View

class CloseChatClick(private val activity:VideoChatActivity) : (View) -> Unit { override fun invoke(view: View) { activity.closeChat(true) } }
