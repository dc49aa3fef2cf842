/*
 * Exposes a coroutine SendChannel that accepts events of type E.
 */
package com.lanlarel.android.interfaces;

import androidx.annotation.NonNull;

import kotlinx.coroutines.channels.SendChannel;

public interface EventActorHolder<E> {
    @NonNull SendChannel<E> getEventActor();
}
