/*
 * On each adapter data change, shows the stepper in LOCKED or UNLOCKED chats when the list is
 * non-empty and its first entry is not already a stepper.
 */
package com.lanlarel.android.ui.controller.main.messages

import com.lanlarel.android.adapters.base.DataChangedListener
import com.lanlarel.android.data.messages.StepperMessageEntry

class StepperDataChangedListener(private val controller: ChatController): DataChangedListener {

    override fun onChanged(getInt: Int) {
        if (controller.mode in arrayOf(ChatController.Mode.LOCKED, ChatController.Mode.UNLOCKED) && controller.messagesAdapter.itemCount > 0 && controller.messagesAdapter[0] !is StepperMessageEntry) {
            controller.showStepper()
        }
    }
}
