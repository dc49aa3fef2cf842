/*
 * Tracks downloadable masks by download id, fetches their archives through a lazily built Fetch
 * instance, and once a download completes unzips it, deletes the archive, flags the mask as
 * downloaded and notifies listeners. Masks must be registered through refresh before their
 * downloads finish, because the completion callback looks them up by id and asserts non-null.
 * Listeners are held weakly, so a collected listener silently stops receiving callbacks.
 */
package com.lanlarel.android.utils

import androidx.collection.SimpleArrayMap
import com.lanlarel.android.App
import com.tonyodev.fetch2.AbstractFetchListener
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import kotlinx.coroutines.GlobalScope
import java.io.File
import java.lang.ref.WeakReference

object MasksManager {

    val masks = SimpleArrayMap<Int, Mask>()
    private var adapterListener: WeakReference<DownloadProgressListener>? = null
    private val downloadListeners = SimpleArrayMap<Int, WeakReference<DownloadProgressListener>>()
    /**
     * Progress is reported every 16 ms, so onProgress can fire many times per second for one
     * download.
     */
    private val fetchConfig by lazy {
        FetchConfiguration.Builder(App.Consts.applicationContext)
                .setProgressReportingInterval(16)
                .build()
    }
    private val fetchListener by lazy {
        createListener()
    }
    /**
     * Built on the first download call, which is also when fetchListener gets attached.
     */
    private val fetch by lazy {
        Fetch.Impl.getInstance(fetchConfig).apply { addListener(fetchListener) }
    }

    /**
     * A mask already stored under the same id is replaced; isDownloaded is left as the incoming
     * object has it.
     */
    fun refresh(freshMasks: List<Mask>) = freshMasks.forEach {
        it.state = Mask.State.UNCHECKED
        masks.put(it.downloadId, it)
    }

    /**
     * Only ever sets isDownloaded to true when the mask's folder exists; a missing folder leaves
     * the flag unchanged.
     */
    fun check() {
        for (i in 0 until masks.size()) {
            val id = masks.keyAt(i)
            val mask = masks[id]!!

            val folder = File(mask.folderPath)
            if (folder.exists()) {
                mask.isDownloaded = true
            }
        }
    }

    fun download(mask: Mask) {
        fetch.enqueue(mask.downloadRequest)
    }

    fun setAdapterListener(listener: DownloadProgressListener) {
        adapterListener = listener.getWeakRef()
    }

    /**
     * Keeps one listener per download id; registering another with the same id replaces the
     * previous one.
     */
    fun addDownloadListener(listener: DownloadProgressListener) {
        downloadListeners.put(listener.downloadId, listener.getWeakRef())
    }

    private fun createListener() = object : AbstractFetchListener() {
        override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
            // Only the per-id listener hears progress; the adapter listener is told only when a
            // mask is ready.
            downloadListeners[download.id]?.get()?.onProgressChanged(download.progress)
        }

        override fun onCompleted(download: Download) {
            unpack(masks[download.id]!!)
        }
    }

    private fun unpack(mask: Mask) = GlobalScope.launchPool {
        val folder = File(mask.folderPath)
        val archive = File(mask.zipPath)
        FileUtils.unzip(folder, archive)
        FileUtils.deleteFile(File(mask.zipPath))

        // Goes through the map rather than the captured mask, so an entry swapped in by refresh
        // meanwhile is the one flagged.
        masks[mask.downloadId]?.isDownloaded = true

        downloadListeners[mask.downloadId]?.get()?.onMaskReady(mask.downloadId)
        adapterListener?.get()?.onMaskReady(mask.downloadId)
    }

    interface DownloadProgressListener {
        val downloadId: Int
        fun onProgressChanged(progress: Int)
        fun onMaskReady(downloadId: Int)
    }
}
