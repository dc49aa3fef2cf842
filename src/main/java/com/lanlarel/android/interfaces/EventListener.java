/*
 * Callback that takes one CrslEvent per call to onEvent.
 */
package com.lanlarel.android.interfaces;

import androidx.annotation.NonNull;

import com.lanlarel.android.api.events.CrslEvent;

public interface EventListener {
    void onEvent(@NonNull CrslEvent event);
}
