// Stand-in for fetch2's Fetch: downloads over HTTP on a background thread, reporting on the main thread.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public interface Fetch {
    Fetch addListener(FetchListener listener);

    Fetch enqueue(Request request);

    final class Impl implements Fetch {
        private static final String TAG = "Fetch";

        private final FetchConfiguration configuration;
        private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
        /**
         * Kept in memory only, so nothing queued survives the process, unlike the library, which
         * stores its downloads in a database.
         */
        private final Set<Integer> running = new HashSet<>();
        private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "fetch");
            thread.setDaemon(true);
            return thread;
        });
        private final Handler main = new Handler(Looper.getMainLooper());

        private Impl(FetchConfiguration configuration) {
            this.configuration = configuration;
        }

        public static Fetch getInstance(FetchConfiguration configuration) {
            return new Impl(configuration);
        }

        @Override
        public Fetch addListener(FetchListener listener) {
            listeners.add(listener);
            return this;
        }

        /** A request whose download is already queued or running is not queued again. */
        @Override
        public Fetch enqueue(Request request) {
            synchronized (running) {
                if (!running.add(request.getId())) return this;
            }
            executor.execute(() -> {
                try {
                    download(request);
                } catch (IOException | RuntimeException e) {
                    // A failure is only logged and no listener hears of it, whereas the library
                    // reports errors to its listeners through onError.
                    Log.w(TAG, "Download of " + request.getUrl() + " failed", e);
                } finally {
                    synchronized (running) {
                        running.remove(request.getId());
                    }
                }
            });
            return this;
        }

        /**
         * The request's priority and network type are ignored here, while the library honours
         * both.
         */
        private void download(Request request) throws IOException {
            File file = new File(request.getFile());
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("Cannot create " + parent);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            try {
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + code);
                long total = connection.getContentLengthLong();
                long start = SystemClock.elapsedRealtime();
                long lastReport = 0;
                long done = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        long now = SystemClock.elapsedRealtime();
                        if (now - lastReport >= configuration.progressReportingInterval) {
                            lastReport = now;
                            long elapsed = Math.max(now - start, 1);
                            long speed = done * 1000 / elapsed;
                            long eta = total > 0 && speed > 0 ? (total - done) * 1000 / speed : -1;
                            Download download = new Download(request.getId(), progress(done, total));
                            main.post(() -> {
                                for (FetchListener listener : listeners) listener.onProgress(download, eta, speed);
                            });
                        }
                    }
                }
            } finally {
                connection.disconnect();
            }
            Download download = new Download(request.getId(), 100);
            main.post(() -> {
                for (FetchListener listener : listeners) listener.onCompleted(download);
            });
        }

        private static int progress(long done, long total) {
            return total > 0 ? (int) (done * 100 / total) : -1;
        }
    }
}
