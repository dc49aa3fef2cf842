// Stand-in for fetch2's Request: a url to download into a file.
package com.tonyodev.fetch2;

import java.util.Objects;

public final class Request {
    private final String url;
    private final String file;
    private final int id;
    private Priority priority = Priority.HIGH;
    private NetworkType networkType = NetworkType.ALL;

    /** The id depends on url and file only, so equal requests share it, and so do their downloads. */
    public Request(String url, String file) {
        this.url = url;
        this.file = file;
        this.id = Objects.hash(url, file);
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    public int getId() {
        return id;
    }

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public NetworkType getNetworkType() {
        return networkType;
    }

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }
}
