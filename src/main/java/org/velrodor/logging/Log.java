/*
 * Process-wide logger that works only after a log folder is set: it echoes messages to the Android
 * log and appends them to voip.log in that folder, each line tagged with milliseconds since the
 * instance was created. The singleton from get() holds the file stream, the folder path, a
 * failure-text buffer and an optional PcmWriter for raw audio dumps. setLogFolder must run first,
 * since the debug flag gates logging, file output and PCM dumping. The file opens lazily on the
 * first write, and a failed open disables file output for the rest of the instance's life.
 */
package org.velrodor.logging;

import android.os.Build;
import android.os.SystemClock;
import android.util.Printer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Log implements Printer {
    /**
     * Set only by setLogFolder; true exactly when a usable folder path is stored.
     */
    private static boolean DEBUG = false;
    private static String LOG_TAG = "voip@logger";
    /**
     * Volatile so the double-checked locking in get() sees a fully built instance.
     */
    private static volatile Log instance;

    /**
     * Failure lines for getFailText; appending stops once it passes 256 characters.
     */
    private final StringBuffer failBuffer = new StringBuffer();
    private final long createTimeMs;
    private OutputStreamWriter writer;
    private FileOutputStream fileOutStream;
    private String logPath;
    private PcmWriter pcmWriter;

    /**
     * Set by a failed open and never reset, so write and open refuse all later calls.
     */
    private boolean error;

    public Log() {
        this.createTimeMs = SystemClock.elapsedRealtime();
    }

    public static Log get() {
        // Reads the volatile field once on the fast path and locks only while it is still null.
        Log r = instance;
        if (r == null) {
            synchronized (Log.class) {
                r = instance;
                if (r == null) {
                    instance = r = new Log();
                }
            }
        }

        return r;
    }

    public static void setLogFolder(String logPath) {
        try
        {
            File folder = new File(logPath);
            // A folder that cannot be created, or a null path that makes new File throw, clears
            // the path and so turns DEBUG off.
            if (!folder.exists() && !folder.mkdirs())
                logPath = null;
        } catch (Throwable ignore) {
            logPath = null;
        }

        get().logPath = logPath;
        DEBUG = logPath != null;
    }

    private static String getFormattedDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss");
        return sdf.format(new Date());
    }

    private boolean open() {
        if (!DEBUG) return false;
        if (error) return false;
        // An already opened stream is reused; the header is written only on the first open.
        if (fileOutStream != null) return true;

        String logName = logPath + "/voip" + ".log";

        try {
            // Append mode keeps earlier sessions in the same fixed-name file.
            fileOutStream = new FileOutputStream(new File(logName), true);
            writer = new OutputStreamWriter(fileOutStream);

            // header
            writer.append("created for: ").append(Build.MODEL).append("\n")
                    .append(getFormattedDate()).append("\n");
        } catch (Throwable ignore) {
            if (DEBUG) android.util.Log.e(LOG_TAG, "failed to open file: logName=" + logName);
            error = true;
            writer = null;
            fileOutStream = null;
        }

        return !error;
    }

    public static void preparePcmLog() {
        if (!DEBUG) return;

        // The timestamp in the name gives each prepare call its own .pcm file.
        String pcmName = get().logPath +"/"+ getFormattedDate()+ ".pcm";
        get().pcmWriter = new PcmWriter(pcmName);
    }

    public static void dumpPcm(byte[] data, int sizeActually) {
        if (!DEBUG) return;
        // Data is dropped until preparePcmLog has created a writer.
        if (get().pcmWriter == null) return;

        get().pcmWriter.write(data, sizeActually);
    }

    public static void stopPcmDump() {
        if (!DEBUG) return;
        if (get().pcmWriter == null) return;

        get().pcmWriter.stop();
    }

    public static void e(String section, String message) {
        if (DEBUG) {
            android.util.Log.e(LOG_TAG, section +": "+ message);
        } else {
            return;
        }

        get().write(section, message);
    }

    /**
     * The failure text is recorded even when DEBUG is false, because only the file and Android
     * logging stop at e's early return.
     */
    public static void onFail(String section, String message) {
        e(section, message);

        // The length is checked before appending, so one entry may overshoot, e.g. 250 characters
        // plus a 100-character line leaves 350.
        if (get().failBuffer.length() > 256) {
            return;
        }

        long createTimeMs = get().timeSinceLogCreateMs();

        get().failBuffer.append(section)
                        .append(" (")
                        .append(createTimeMs)
                        .append(") ")
                        .append(message)
                        .append("\n");
    }


    public static String getFailText(){
        return get().failBuffer.toString();
    }

    public static void clearFailText(){
        get().failBuffer.setLength(0);
    }

    /**
     * elapsedRealtime counts since boot, so the offset is not affected by wall-clock changes.
     */
    private long timeSinceLogCreateMs() {
        return SystemClock.elapsedRealtime() - createTimeMs;
    }

    /**
     * Synchronized so lines from different threads do not interleave and the lazy open runs once.
     */
    private synchronized void write(String section, String message) {
        if (error) return;
        if (!open()) return;

        try {
            writer.append(section)
                    .append(" (")
                    .append(String.valueOf(timeSinceLogCreateMs()))
                    .append(") ")
                    .append(message)
                    .append("\n");
            // Flushing each line pushes it to the file immediately instead of leaving it buffered.
            writer.flush();
        } catch (Throwable ignore) {
            if (DEBUG) android.util.Log.e(LOG_TAG, "failed to write data!");
        }
    }

    /**
     * Printer hook that routes every line through e under the "printer" section.
     */
    @Override
    public void println(String message) {
        Log.e("printer", message);
    }
}
