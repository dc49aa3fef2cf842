// Stand-in for Crashlytics: keeps and logs the exceptions reported to it, as no crash service is here.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";
    private static final List<Throwable> logged = new ArrayList<>();
    private static volatile boolean started;

    public Crashlytics() {
    }

    @Override
    protected void onStart(Context context) {
        started = true;
    }

    /** Reports are kept only once Fabric has started this kit; earlier ones are dropped. */
    public static void logException(Throwable throwable) {
        if (!started) {
            Log.w(TAG, "Crashlytics is not started; dropped " + throwable);
            return;
        }
        synchronized (logged) {
            logged.add(throwable);
        }
        Log.e(TAG, "Non-fatal exception", throwable);
    }

    /** For tests only: the exceptions reported so far, oldest first. */
    public static List<Throwable> testLoggedExceptions() {
        synchronized (logged) {
            return new ArrayList<>(logged);
        }
    }
}
