/*
 * Callback that receives a Socket.State value when notified of a socket state change.
 */
package com.lanlarel.android.interfaces;

import androidx.annotation.NonNull;

import com.lanlarel.android.api.network.Socket;

public interface SocketStateListener {
    void onSocketStateChanged(@NonNull Socket.State state);
}
