/*
 * Sets the system bars for activities. Each setter checks the API level its window property or
 * flag needs and does nothing on older devices. The icon helpers toggle single bits of the decor
 * view's system UI flags and leave the others as they are. The functions ending in Of give Java
 * callers plain static forms of the extensions.
 */
package com.lanlarel.android.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * The content is laid out under a transparent status bar; screens pad their toolbars by
 * Screen.statusBarHeight themselves.
 */
fun Activity.setTranslucentStatus() {
    if (Build.VERSION.SDK_INT < 21) return
    // statusBarColor only takes effect with system bar backgrounds drawn and translucent status
    // cleared. The two layout flags let the content extend under the bar.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    addSystemUiFlags(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    window.statusBarColor = Color.TRANSPARENT
}

fun Activity.setStatusBarColor(color: Int) {
    if (Build.VERSION.SDK_INT >= 21) window.statusBarColor = color
}

fun Activity.setNavigationBarColor(color: Int) {
    if (Build.VERSION.SDK_INT >= 21) window.navigationBarColor = color
}

/** Light icons, for dark status bars. */
fun Activity.setWhiteStatusBarIcons() {
    if (Build.VERSION.SDK_INT >= 23) clearSystemUiFlags(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
}

/** Dark icons, for light status bars. */
fun Activity.setDarkStatusBarIcons() {
    if (Build.VERSION.SDK_INT >= 23) addSystemUiFlags(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
}

fun Activity.setDarkNavigationBarIcons() {
    if (Build.VERSION.SDK_INT >= 26) addSystemUiFlags(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
}

@JvmName("setTranslucentStatusOf")
fun setTranslucentStatus(activity: Activity) = activity.setTranslucentStatus()

@JvmName("setNavigationBarColorOf")
fun setNavigationBarColor(activity: Activity, color: Int) = activity.setNavigationBarColor(color)

@JvmName("setWhiteStatusBarIconsOf")
fun setWhiteStatusBarIcons(activity: Activity) = activity.setWhiteStatusBarIcons()

@JvmName("setDarkStatusBarIconsOf")
fun setDarkStatusBarIcons(activity: Activity) = activity.setDarkStatusBarIcons()

@JvmName("setDarkNavigationBarIconsOf")
fun setDarkNavigationBarIcons(activity: Activity) = activity.setDarkNavigationBarIcons()

/**
 * Both helpers change only the given bits of systemUiVisibility. So switching the icon colour
 * keeps the layout flags that setTranslucentStatus set, and the reverse also holds.
 */
private fun Activity.addSystemUiFlags(flags: Int) {
    window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or flags
}

private fun Activity.clearSystemUiFlags(flags: Int) {
    window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and flags.inv()
}
