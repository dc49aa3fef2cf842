/*
 * Action that shows the controller's photo picker when invoked.
 */
package com.lanlarel.android.ui.controller.main.messages

internal class PickImageAction(private val controller: ChatController): () -> Unit {

    override fun invoke() {
        controller.showPhotoPicker()
    }
}
