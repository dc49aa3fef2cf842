package com.lanlarel.android.ui.activity.videochat

import android.view.View

/**
 * Click handler that calls DirectCallActivity.closeChat, ignoring the clicked view.
 */
class DirectCloseChatClick(private val activity:DirectCallActivity) : (View) -> Unit { override fun invoke(view: View) { activity.closeChat() } }
