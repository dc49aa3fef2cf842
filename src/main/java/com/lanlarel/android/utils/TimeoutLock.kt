package com.lanlarel.android.utils

import android.os.SystemClock

/**
 * A debounce lock: once taken it stays locked for timeout ms and then frees itself.
 */
class TimeoutLock(private val timeout: Long = 500L) {

    private var lockedUntil = 0L

    /** Takes the lock and returns true, or returns false while it is still locked. */
    @Synchronized
    fun tryLock(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now < lockedUntil) return false
        lockedUntil = now + timeout
        return true
    }

    /** Returns true while already locked; otherwise takes the lock and returns false. */
    fun checkAndMaybeLock(): Boolean = !tryLock()
}
