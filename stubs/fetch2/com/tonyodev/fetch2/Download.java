// Stand-in for fetch2's Download: the state of one request's download.
package com.tonyodev.fetch2;

public final class Download {
    private final int id;
    private final int progress;

    Download(int id, int progress) {
        this.id = id;
        this.progress = progress;
    }

    /** The id of the request it downloads. */
    public int getId() {
        return id;
    }

    /** Percent done, 0 to 100, or -1 while the size is unknown. */
    public int getProgress() {
        return progress;
    }
}
