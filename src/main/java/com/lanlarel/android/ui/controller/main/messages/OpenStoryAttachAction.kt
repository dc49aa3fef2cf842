/*
 * Opens the chat media screen; if the shared camera is not yet initialised, it starts
 * initialisation and leaves the opening to CameraInitializedRunnable.
 */
package com.lanlarel.android.ui.controller.main.messages

import com.lanlarel.android.telegram.camera.CameraController

internal class OpenStoryAttachAction(val controller: ChatController): () -> Unit {

    override fun invoke() {
        if (!CameraController.getInstance().isCameraInitied) {
            CameraController.getInstance().initCamera(CameraInitializedRunnable(this))
        } else {
            controller.openController(ChatMediaController(controller))
        }
    }
}
