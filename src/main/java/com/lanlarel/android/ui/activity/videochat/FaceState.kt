/*
 * Ties each face state to a BlurMode and an isShow flag; only NOT_EXIST uses INTENSIVE and true.
 */
package com.lanlarel.android.ui.activity.videochat

enum class FaceState(val blurMode: BlurMode, val isShow: Boolean) {
    EXIST(BlurMode.OFF, false),
    EXIST_FOR_THIS_SESSION(BlurMode.OFF, false),
    NOT_EXIST(BlurMode.INTENSIVE, true)
}
