/*
 * Callback pair reporting the outcome of a named action: an error with its Throwable, or success
 * with a possibly null response.
 */
package com.lanlarel.android.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanlarel.android.api.responses.BaseResponse;

public interface ActionListener {
    void onActionError(@NonNull Throwable t,
                       @NonNull String action);

    void onActionSuccess(@Nullable BaseResponse response,
                         @NonNull String action);
}
