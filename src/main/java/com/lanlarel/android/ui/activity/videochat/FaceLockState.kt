/*
 * Two-state enum whose only values are LOCKED and UNLOCKED.
 */
package com.lanlarel.android.ui.activity.videochat

enum class FaceLockState {
    LOCKED,
    UNLOCKED
}
