package com.lanlarel.android.utils.permissions

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.bluelinelabs.conductor.Controller
import com.lanlarel.android.utils.appCtx
import kotlinx.coroutines.CancellationException
import splitties.permissions.PermissionRequestResult
import splitties.permissions.requestPermission

/**
 * Asks for the permission at run time when it is missing and returns only once it is granted.
 * On a refusal onDenied runs and the calling coroutine is cancelled.
 */
suspend fun Activity.ensurePermission(permission: String, onDenied: () -> Unit) {
    if (checkPermissions(permission).isEmpty()) return
    if ((this as FragmentActivity).requestPermission(permission) is PermissionRequestResult.Denied) {
        onDenied()
        throw CancellationException("$permission denied")
    }
}

/**
 * The controller's activity asks; without an activity, or on a refusal, the calling coroutine is
 * cancelled.
 */
suspend fun Controller.ensurePermission(permission: String) {
    (activity ?: throw CancellationException("No activity")).ensurePermission(permission) {}
}

@JvmName("ensurePermissionFor")
suspend fun ensurePermission(controller: Controller, permission: String) = controller.ensurePermission(permission)

/** The permissions of the list that are not granted yet. */
fun checkPermissions(vararg permissions: String): List<String> = permissions.filter {
    ContextCompat.checkSelfPermission(appCtx, it) != PackageManager.PERMISSION_GRANTED
}
