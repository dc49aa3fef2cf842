/*
 * Answers whether any network is connected and, once the receiver is registered, posts
 * networkStateChanged with that answer through NotificationCenter on every connectivity broadcast.
 */
package com.lanlarel.android.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.lanlarel.android.App

object NetworkStateHelper {

    fun isConnected(): Boolean {
        val connMgr = appCtx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val connected = connMgr.activeNetworkInfo?.isConnected == true
        // If the active network is missing or down, any other connected network still counts as
        // connected.
        if (!connected) {
            connMgr.allNetworkInfo?.forEach {
                if (it.isConnected) {
                    return true
                }
            }
        }

        return connected
    }

    fun registerReceiver() {
        // Each call registers another receiver; none is unregistered here.
        appCtx.registerReceiver(
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // The state is read when the posted task runs on the application handler, not
                    // when the broadcast arrives.
                    App.Consts.applicationHandler.post {
                        NotificationCenter.postNotificationName(NotificationCenter.networkStateChanged, isConnected())
                    }
                }
            },
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }
}
