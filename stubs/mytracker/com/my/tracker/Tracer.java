// Stand-in for the tracker SDK's logger: writes to the Android log.
package com.my.tracker;

import android.util.Log;

public final class Tracer {
    private static final String TAG = "MyTracker";

    private Tracer() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String message, Throwable tr) {
        Log.e(TAG, message, tr);
    }
}
