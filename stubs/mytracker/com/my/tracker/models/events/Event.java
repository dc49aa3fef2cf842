// Stand-in for the tracker SDK's event type: what BaseEvent and its subclasses implement.
package com.my.tracker.models.events;

import org.json.JSONObject;

import java.util.List;

public interface Event {
    String getType();

    String getReferrer();

    String getDeeplink();

    String getSource();

    String getExtras();

    List<Long> getTimestamps();

    long getTimestamp();

    long getTimestampsSkipped();

    long getClickTimestamp();

    void setRowId(long rowId);

    JSONObject toJson();
}
