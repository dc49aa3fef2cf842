/*
 * Builds Android countdown timers that pass each tick's remaining milliseconds and the finish
 * event to Kotlin function callbacks.
 */
package com.lanlarel.android.utils;

import android.os.CountDownTimer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class Timer {
    public static final Timer INSTANCE;

    public final CountDownTimer getTimer(
            final long totalTime,
            final long tickInterval,
            final Function1<? super Long, Unit> onTick,
            final Function0<Unit> onFinish
    ) {
        // The timer comes back unstarted; the caller must call start() and can cancel() it.
        return new CountDownTimer(totalTime, tickInterval) {
            public void onTick(long millisUntilFinished) {
                onTick.invoke(millisUntilFinished);

            }

            public void onFinish() {
                onFinish.invoke();
            }
        };
    }

    private Timer() {
    }

    static {
        INSTANCE = new Timer();
    }
}
