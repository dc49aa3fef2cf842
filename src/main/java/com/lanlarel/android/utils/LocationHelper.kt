package com.lanlarel.android.utils

import android.app.Activity
import android.content.Context
import android.location.LocationManager
import java.lang.ref.WeakReference

object LocationHelper {

    private var activityRef: WeakReference<Activity>? = null

    /** Called from the activity's constructor, so it only keeps the reference. */
    fun init(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    /** True when the GPS or the network location provider is switched on. */
    fun isLocationEnabled(): Boolean {
        val context: Context = activityRef?.get()?.takeIf { it.baseContext != null } ?: appCtx
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
