// Stand-in for splitties' appCtx (splitties-appctx): the running application's context.
package splitties.init

import android.content.Context

/**
 * Asked of the process's ActivityThread on every read, so it needs no provider or set-up call and
 * always names the application that runs now.
 */
val appCtx: Context
    get() = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context?
        ?: throw IllegalStateException("No application is running yet")
