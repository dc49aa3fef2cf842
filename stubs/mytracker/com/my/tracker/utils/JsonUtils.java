// Stand-in for the tracker SDK's JSON helper: the names the events call, over the copy's own b, b.a and b$b.
package com.my.tracker.utils;

public final class JsonUtils {
    private JsonUtils() {
    }

    public static boolean isNullOrEmptyJson(String json) {
        return b.a(json);
    }

    public static class EventJsonBuilder extends b$b {
        public EventJsonBuilder(String json) {
            super(json);
        }

        public EventJsonBuilder addParam(String key, String value) {
            a(key, value);
            return this;
        }
    }

    public static class EventJsonReader extends b.a {
        public EventJsonReader(String json) {
            super(json);
        }

        public String getString(String key) {
            return a(key);
        }
    }
}
