/*
 * Shows the chat partner's profile in a bottom sheet, and throws if the controller has no
 * activity.
 */
package com.lanlarel.android.ui.controller.main.messages

import android.view.View
import com.lanlarel.android.utils.ViewsCreator

internal class ProfileClickListener(private val controller: ChatController) : (View) -> Unit {

    override fun invoke(view: View) {
        ViewsCreator.Profile.showProfileBottomSheet(controller.activity!!, controller.partner, true)
    }
}
