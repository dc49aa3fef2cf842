/*
 * Lists the four states a chat can be in.
 */
package com.lanlarel.android.ui.controller.main.messages

enum class ChatControllerMode {

    LOCKED,
    UNLOCKED,
    MATCHED,
    EXPIRED
}
