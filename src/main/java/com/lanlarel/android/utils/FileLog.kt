/*
 * Writes log lines both to the platform log helpers and to a timestamped text file in the app's
 * external files directory. The singleton's init block opens the files once, on first use. Each
 * logging method then checks that a writer exists and hands the write to logQueue, so file I/O
 * happens off the calling thread. Every write is flushed at once, and any I/O exception is printed
 * instead of being passed to the caller.
 */
package com.lanlarel.android.utils

import com.lanlarel.android.App
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.util.Locale
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

object FileLog {
    /**
     * Produces names in the form day_month_year_hour_minute_second in the device's zone, used both
     * for file names and for the per-line timestamps.
     */
    private val dateFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("dd_MM_yyyy_HH_mm_ss", Locale.US).withZone(ZoneId.systemDefault())
    private var logQueue: DispatchQueue = DispatchQueue("logQueue")
    private var currentFile: File? = null
    private var networkFile: File? = null
    private var streamWriter: OutputStreamWriter? = null
    private var networkStreamWriter: OutputStreamWriter? = null

    init {
        try {
            // getExternalFilesDir can return null when external storage is unavailable; then no
            // file is set and all file logging is skipped.
            val dir = App.Consts.applicationContext.getExternalFilesDir(null)
            if (dir != null) {
                val logsDir = File("${dir.absolutePath}/logs")
                logsDir.mkdirs()
                currentFile = File(logsDir, dateFormat.format(LocalDateTime.now()) + ".txt")
                networkFile = File(logsDir, dateFormat.format(LocalDateTime.now()) + "_net.txt")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A separate try, so a failure while opening the writers leaves the file paths set above
        // in place.
        try {
            currentFile?.run {
                createNewFile()
                streamWriter = OutputStreamWriter(FileOutputStream(currentFile))
                streamWriter?.run {
                    write("-----start log " + dateFormat.format(LocalDateTime.now()) + "-----\n")
                    flush()
                }
            }
            networkFile?.run {
                createNewFile()
                networkStreamWriter = OutputStreamWriter(FileOutputStream(networkFile))
                networkStreamWriter?.run {
                    write("-----start websocket log " + dateFormat.format(LocalDateTime.now()) + "-----\n")
                    flush()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun e(s: String, e: Throwable) {
        loge("lanlarel", s, e)
        // Checked before posting so nothing is queued when the writer could not be opened; the
        // ?.run inside checks again when the task runs.
        if (streamWriter != null) {
            logQueue.postRunnable {
                try {
                    streamWriter?.run {
                        write(dateFormat.format(LocalDateTime.now()) + " E/lanlarel: " + s + "\n")
                        // Writes only the throwable's toString, not its stack trace.
                        write(e.toString())
                        flush()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun e(s: String) {
        loge("lanlarel", s)
        if (streamWriter != null) {
            logQueue.postRunnable {
                try {
                    streamWriter?.run {
                        write(dateFormat.format(LocalDateTime.now()) + " E/lanlarel: $s\n")
                        flush()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    fun d(tag: String, s: String) {
        logd(tag = tag, message = s)
        if (streamWriter != null) {
            logQueue.postRunnable {
                try {
                    streamWriter?.run {
                        write(dateFormat.format(LocalDateTime.now()) + " D/" + tag + ": " + s + "\n")
                        flush()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
