// Stand-in for the tracker SDK's settings: the referrer flag and the last saved time, kept in SharedPreferences.
package com.my.tracker.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class TrackerPreferences {
    private static final String FLAG = "install_referrer_tracked";
    private static final String TIME = "time";
    private static TrackerPreferences instance;
    private final SharedPreferences preferences;

    private TrackerPreferences(Context context) {
        preferences = context.getSharedPreferences("mytracker_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized TrackerPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new TrackerPreferences(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isFlagSet() {
        return preferences.getBoolean(FLAG, false);
    }

    public void setInstallReferrerTracked(boolean tracked) {
        preferences.edit().putBoolean(FLAG, tracked).apply();
    }

    public long loadValue() {
        return preferences.getLong(TIME, 0);
    }

    public void saveTime(long time) {
        preferences.edit().putLong(TIME, time).apply();
    }

    /** Seconds since the saved time; 0 when none was saved. */
    public long getInterval() {
        long time = loadValue();
        return time == 0 ? 0 : System.currentTimeMillis() / 1000 - time;
    }
}
