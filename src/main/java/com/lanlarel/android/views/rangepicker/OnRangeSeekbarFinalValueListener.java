package com.lanlarel.android.views.rangepicker;

/**
 * Return final value of range seekbar
 */
public interface OnRangeSeekbarFinalValueListener {

    /**
     * Both bounds arrive as Number, so callers must pick the numeric type.
     */
    void finalValue(Number minValue, Number maxValue);
}
