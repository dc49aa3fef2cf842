package com.lanlarel.android.utils

import android.os.Build

object DeviceHelper {

    /** "Google Pixel 3", without repeating a maker that the model name already starts with. */
    val deviceName: String
        get() = if (Build.MODEL.startsWith(Build.MANUFACTURER, ignoreCase = true)) Build.MODEL
        else "${Build.MANUFACTURER.capitalize()} ${Build.MODEL}"
}
