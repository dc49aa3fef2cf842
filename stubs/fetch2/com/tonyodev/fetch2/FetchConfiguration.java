// Stand-in for fetch2's FetchConfiguration.
package com.tonyodev.fetch2;

import android.content.Context;

public final class FetchConfiguration {
    final Context context;
    final long progressReportingInterval;

    private FetchConfiguration(Context context, long progressReportingInterval) {
        this.context = context;
        this.progressReportingInterval = progressReportingInterval;
    }

    public static final class Builder {
        private final Context context;
        private long progressReportingInterval = 2000;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /** The least time in milliseconds between two progress reports of one download. */
        public Builder setProgressReportingInterval(long interval) {
            // A negative interval is kept as given here, where the library throws.
            progressReportingInterval = interval;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(context, progressReportingInterval);
        }
    }
}
