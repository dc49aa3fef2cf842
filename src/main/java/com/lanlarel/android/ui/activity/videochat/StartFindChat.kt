/*
 * Suspends for half a second, then sends a find_start socket message with the user's latitude,
 * longitude and saved gender filter.
 */
package com.lanlarel.android.ui.activity.videochat

import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.api.requests.FindStartBody
import com.lanlarel.android.utils.Prefs

import kotlinx.coroutines.delay

class StartFindChat(private val activity: VideoChatActivity) {

    suspend fun execute() {
        // If the coroutine is cancelled during this wait, find_start is never sent.
        delay(500)
        Socket.get().send("find_start", FindStartBody(
            activity.userLocation.lat,
            activity.userLocation.lon,
            Prefs.Global.genderFilterType
        ))
    }
}
