package com.lanlarel.android.views.rangepicker;

/**
 * Listener to track range seekbar value change
 */
public interface OnRangeSeekbarChangeListener {

    /**
     * Number leaves the concrete numeric type of both bounds to the implementation.
     */
    void valueChanged(Number minValue, Number maxValue);
}
