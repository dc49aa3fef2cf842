/*
 * Lists the states of the video chat screen, as stored in the activity's chatMode.
 */
package com.lanlarel.android.ui.activity.videochat

enum class ChatMode {
    SEARCHING,
    PARTNER_FOUND,
    CONNECTING,
    WAIT_ACCEPT,
    BAN,
    VIDEOCHAT,
    USER_LEAVE
}
