/*
 * Click handler that calls VideoChatActivity.closeTutorial, ignoring the clicked view.
 */
package com.lanlarel.android.ui.activity.videochat

import android.view.View

class CloseTutorialClick(private val activity:VideoChatActivity) : (View) -> Unit { override fun invoke(view: View) { activity.closeTutorial() } }
