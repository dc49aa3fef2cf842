// Stand-in for fetch2's FetchListener.
package com.tonyodev.fetch2;

/**
 * Two callbacks only; the library's listener declares many more, onError among them.
 */
public interface FetchListener {
    void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond);

    void onCompleted(Download download);
}
