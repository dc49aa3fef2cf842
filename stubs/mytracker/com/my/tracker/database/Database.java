// Stand-in for the tracker SDK's event store: keeps saved events in memory until a flush takes them.
package com.my.tracker.database;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Database {
    private final List<JSONObject> events = new ArrayList<>();

    public synchronized boolean add(JSONObject event) {
        return events.add(event);
    }

    /** The saved events, oldest first; the store is empty afterwards. */
    public synchronized List<JSONObject> take() {
        List<JSONObject> taken = new ArrayList<>(events);
        events.clear();
        return taken;
    }
}
