/*
 * Predicate over requests that returns true only when the request's action appears in the listener
 * socket's startRequests collection.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.api.requests.BaseBody
import com.lanlarel.android.api.requests.CrslRequest

class OnOpenRequestFilter(private val outer: SocketWebSocketListener): Function1<CrslRequest<BaseBody>,Boolean> {
    /**
     * The result depends on how startRequests implements contains.
     */
    override fun invoke(request: CrslRequest<BaseBody>): Boolean {
        return outer.socket.startRequests.contains(request.action)
    }
}
