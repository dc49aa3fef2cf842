/*
 * Runnable given to initCamera by OpenStoryAttachAction; running it opens ChatMediaController for
 * the same chat.
 */
package com.lanlarel.android.ui.controller.main.messages

internal class CameraInitializedRunnable(private val outer: OpenStoryAttachAction): Runnable {

    override fun run() {
        outer.controller.openController(ChatMediaController(outer.controller))
    }
}
