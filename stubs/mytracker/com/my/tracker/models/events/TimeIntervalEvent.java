// Stand-in for the tracker SDK's time interval event: the time between launches, set when it is saved.
package com.my.tracker.models.events;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeIntervalEvent extends BaseEvent {
    private long interval;

    public TimeIntervalEvent() {
        super("time_interval");
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    @Override
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("type", getType()).put("timestamp", getTimestamp()).put("interval", interval);
        } catch (JSONException e) {
            // ignore
        }
        return result;
    }
}
