/*
 * Release build of HockeyAppHelper that only logs when asked to check for crashes.
 */
package com.lanlarel.android.utils

import android.app.Activity

class ReleaseHockeyAppHelper : HockeyAppHelper {

    override fun checkForCrashes(activity: Activity?) {
        logd("====================== REGISTER FOR CRASHES ======================")
    }
}
