/*
 * Finishes the chat's host activity on back click, and does nothing if there is none.
 */
package com.lanlarel.android.ui.controller.main.messages

import android.view.View

internal class BackClickListener(private val controller: ChatController): (View) -> Unit {

    override fun invoke(p1: View) {
        controller.activity?.finish()
    }
}
