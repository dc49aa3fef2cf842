/*
 * Routes the attach button by chat mode: UNLOCKED or MATCHED opens the story attach screen, and
 * any other mode goes to the image picker.
 */
package com.lanlarel.android.ui.controller.main.messages

import android.view.View

internal class AttachClickListener(private val controller: ChatController): (View) -> Unit {

    override fun invoke(p1: View) {
        if (controller.mode in arrayOf(ChatController.Mode.UNLOCKED, ChatController.Mode.MATCHED)) {
            controller.openStoryAttachController()
        } else {
            controller.pickImage()
        }
    }
}
