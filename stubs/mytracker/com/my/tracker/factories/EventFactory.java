// Stand-in for the tracker SDK's event factory: plain events of a type, and the time interval event.
package com.my.tracker.factories;

import com.my.tracker.models.events.BaseEvent;
import com.my.tracker.models.events.Event;
import com.my.tracker.models.events.TimeIntervalEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class EventFactory {
    private EventFactory() {
    }

    /** Null timestamps give one, the current time. */
    public static Event createEvent(String type, List<Long> timestamps) {
        return new BaseEvent(type, timestamps) {
            @Override
            public JSONObject toJson() {
                JSONObject result = new JSONObject();
                try {
                    result.put("type", getType()).put("timestamp", getTimestamp());
                } catch (JSONException e) {
                    // ignore
                }
                return result;
            }
        };
    }

    public static TimeIntervalEvent createTimeIntervalEvent() {
        return new TimeIntervalEvent();
    }
}
