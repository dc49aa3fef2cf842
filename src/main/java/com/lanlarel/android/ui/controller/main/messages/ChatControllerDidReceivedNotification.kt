/*
 * Shows the chat's stepper after a 160 ms suspending pause.
 */
package com.lanlarel.android.ui.controller.main.messages

import kotlinx.coroutines.delay

suspend fun ChatController.showStepperAfterDelay() {
    delay(160)
    showStepper()
}
