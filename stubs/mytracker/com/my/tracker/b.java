// Stand-in for the tracker SDK's short-named log call used by utils.b; hands on to Tracer.
package com.my.tracker;

public final class b {
    private b() {
    }

    public static void a(String message) {
        Tracer.log(message);
    }
}
