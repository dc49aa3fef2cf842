/*
 * Contract for a crash check that is run with an activity.
 */
package com.lanlarel.android.utils;

import android.app.Activity;

public interface HockeyAppHelper {
    void checkForCrashes(Activity activity);
}
