// Stand-in for splitties' permissions (splitties-permissions): permission check and run-time request.
package splitties.permissions

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import splitties.init.appCtx
import kotlin.coroutines.resume

fun hasPermission(permission: String): Boolean =
    ContextCompat.checkSelfPermission(appCtx, permission) == PackageManager.PERMISSION_GRANTED

sealed class PermissionRequestResult {
    object Granted : PermissionRequestResult()
    object Denied : PermissionRequestResult()
}

/**
 * Asks the user at run time unless the permission is already granted, and resumes with the answer.
 * Must be called on the main thread.
 */
suspend fun FragmentActivity.requestPermission(permission: String): PermissionRequestResult {
    if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
        return PermissionRequestResult.Granted
    }
    val fragment = PermissionRequestFragment()
    supportFragmentManager.beginTransaction().add(fragment, null).commitNow()
    try {
        return fragment.request(permission)
    } finally {
        supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }
}

/** A fragment without a view that makes the request and receives its result. */
class PermissionRequestFragment : Fragment() {
    private var continuation: CancellableContinuation<PermissionRequestResult>? = null

    internal suspend fun request(permission: String): PermissionRequestResult =
        suspendCancellableCoroutine {
            continuation = it
            requestPermissions(arrayOf(permission), 1)
        }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // An empty result means the request was interrupted, which counts as a refusal
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        continuation?.resume(if (granted) PermissionRequestResult.Granted else PermissionRequestResult.Denied)
        continuation = null
    }
}
