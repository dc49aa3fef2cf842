/*
 * A utility screen, built in code with no XML layout, lets the user switch the server stored in
 * Prefs, clear Glide's memory and disk image caches, and read the size of the on-disk image cache
 * plus the user id and fixed build labels. onCreate must build the view tree before starting the
 * size load, because every write to diskCacheTextState goes straight into diskCacheText. The size
 * load runs in the activity's MainScope: it checks the permission, sums file lengths inside
 * fireIO, formats the total and publishes it through the sealed state class. onDestroy cancels
 * that scope.
 */
package com.lanlarel.android.ui.activity.service

import android.Manifest
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.bold
import androidx.core.text.buildSpannedString

import com.bumptech.glide.Glide
import com.lanlarel.android.App
import com.lanlarel.android.R
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.permissions.ensurePermission
import com.lanlarel.android.utils.fireIO
import com.lanlarel.android.utils.firePool
import com.lanlarel.android.utils.flLp
import com.lanlarel.android.utils.getAppCtx
import com.lanlarel.android.utils.launchUI
import com.lanlarel.android.utils.onClickWithLock
import com.lanlarel.android.utils.setPadding
import com.lanlarel.android.utils.showAlert
import com.lanlarel.android.utils.vgLp

import java.io.File
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

class UtilsActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    private lateinit var diskCacheText: TextView

    /**
     * The initializer sets the backing field without running the setter, so nothing touches
     * diskCacheText until createLayout assigns it; any later assignment made before that would
     * throw UninitializedPropertyAccessException.
     */
    private var diskCacheTextState: DiskCacheTextStates = DiskCacheTextStates.Loading
        set(value) {
            field = value
            diskCacheText.text = value.text
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first: createLayout assigns diskCacheText, which the state setter inside
        // loadImagesDiskCacheSize writes to.
        setContentView(createLayout())
        loadImagesDiskCacheSize()
    }

    private fun loadImagesDiskCacheSize() = launchUI {
        // The block shows the no-permission label, then throws CancellationException, which ends
        // this coroutine quietly before any file is read.
        ensurePermission(Manifest.permission.READ_EXTERNAL_STORAGE) {
            diskCacheTextState = DiskCacheTextStates.NotGrantedPermissions
            throw CancellationException()
        }
        val diskCacheSizeByte = fireIO {
            // Any error while walking the directory is printed and reported as 0, which shows as
            // "0.00 bytes".
            try {
                val diskCacheDir = File(getAppCtx().cacheDir, "image_manager_disk_cache")

                calculateSize(diskCacheDir)
            } catch (e: Throwable) {
                e.printStackTrace()

                0L
            }
        }

        diskCacheTextState = DiskCacheTextStates.Loaded(formatSize(diskCacheSizeByte.toDouble()))
    }

    /**
     * Recursive sum of file lengths: a plain file gives its length and a directory gives the sum
     * of its children. An empty directory, or one whose listFiles returns null, adds 0, and
     * directory entries themselves add nothing.
     */
    private fun calculateSize(file: File?): Long {
        if (file == null) return 0

        if (file.isDirectory.not()) return file.length()

        return file.listFiles()
            ?.fold(0L) { length, childFile ->
                length + calculateSize(childFile)
            }
            ?: 0L
    }

    /**
     * Divides by 1024 until the value drops below 1024, advancing one unit each time. For example,
     * 1,572,864 becomes 1536 (KB), then 1.5 (MB), giving "1.50 MB". String.format uses the default
     * locale, so the decimal separator can differ.
     */
    private fun formatSize(size: Double, digits: Int = 2): String {
        val units = arrayOf("bytes", "KB", "MB", "GB")

        var sizeTmp = size
        var unitIndex = 0

        for (i in units.indices) {
            unitIndex = i
            if (sizeTmp < 1024) {
                break
            }
            sizeTmp /= 1024
        }

        return String.format("%.${digits}f ${units[unitIndex]}", sizeTmp)
    }

    private fun createLayout(): View {
        return FrameLayout(this).apply {
            layoutParams = vgLp(MATCH_PARENT)
            setPadding(Screen.dp(16))

            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER

                addView(Button(context).apply {
                    text = "Server: ${Prefs.Global.server}"
                    onClickWithLock {
                        showAlert(
                            message = Prefs.Global.server
                        ) {
                            // The tapped index picks from the same servers list that filled the
                            // adapter, so which maps straight to an entry.
                            setAdapter(
                                object : ArrayAdapter<String>(
                                    this@UtilsActivity,
                                    R.layout.support_simple_spinner_dropdown_item
                                ) {}
                                    .also { it.addAll(Prefs.Global.servers.toList()) },
                            ) { dialog, which ->
                                Prefs.Global.server = Prefs.Global.servers[which]
                                // Called only after the new server is written to Prefs.
                                App.Consts.restartSocketHelper()

                                dialog.dismiss()
                            }
                        }
                    }
                }, vgLp(WRAP_CONTENT, bottom = Screen.dp(8)))

                addView(Button(context).apply {
                    text = "Clear images memory cache"
                    onClickWithLock {
                        // Runs in the click handler on the main thread, which Glide requires for
                        // clearMemory.
                        Glide.get(getAppCtx()).clearMemory()
                    }
                }, vgLp(WRAP_CONTENT, bottom = Screen.dp(8)))

                addView(TextView(context).also { diskCacheText = it }, vgLp(WRAP_CONTENT))
                // Re-assigned now that diskCacheText exists, so the setter puts the loading text
                // on screen.
                diskCacheTextState = DiskCacheTextStates.Loading

                addView(Button(context).apply {
                    text = "Clear images disk cache"
                    onClickWithLock {
                        launchUI {
                            // Glide requires clearDiskCache off the main thread. The size is
                            // measured again only after this finishes, so the label shows the
                            // cleared size.
                            firePool {
                                Glide.get(getAppCtx()).clearDiskCache()
                            }
                            loadImagesDiskCacheSize()
                        }
                    }
                }, vgLp(WRAP_CONTENT))
            }, flLp(WRAP_CONTENT, Gravity.CENTER))

            // User id comes from the account manager; build type, flavor and version are fixed
            // text here.
            addView(TextView(context).apply {
                text = buildSpannedString {
                    bold {
                        append("User id: ")
                    }
                    append(CrslAccountManager.get().id.toString())

                    append("\n\n")

                    bold {
                        append("Build type: ")
                    }
                    append("release")
                    append("\n")

                    bold {
                        append("Flavor: ")
                    }
                    append("prod")
                    append("\n")

                    bold {
                        append("Version: ")
                    }
                    append("33")
                    append("(1.0.33)")
                }
            }, flLp(WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending size load so it cannot update views after the activity is destroyed.
        cancel()
    }

    /**
     * Each state carries the full label text that the setter copies into diskCacheText.
     */
    private sealed class DiskCacheTextStates(val text: String) {
        class Loaded(size: String) : DiskCacheTextStates("Images disk cache size: $size")

        object Loading : DiskCacheTextStates("Images disk cache size: Loading")
        object NotGrantedPermissions : DiskCacheTextStates("Images disk cache size: Permissions not granted")
    }
}
