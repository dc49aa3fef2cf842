// Stand-in for MyTracker's entry class: records the tracker set-up and logs it, as no analytics service is here.
package com.my.tracker;

import android.app.Application;
import android.util.Log;

public final class MyTracker {
    private static final String TAG = "MyTracker";
    private static String sdkKey;
    private static Application application;

    private MyTracker() {
    }

    public static void createTracker(String key, Application app) {
        sdkKey = key;
        application = app;
        Log.i(TAG, "Tracker created for " + app.getPackageName());
    }

    /** Does nothing until a tracker has been created. */
    public static void initTracker() {
        if (application == null) {
            Log.w(TAG, "initTracker called before createTracker");
            return;
        }
        Log.i(TAG, "Tracker initialised with key " + sdkKey);
    }
}
