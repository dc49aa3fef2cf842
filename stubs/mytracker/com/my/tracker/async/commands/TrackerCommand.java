// Stand-in for the tracker SDK's event command: saves events in the Database and logs them on flush, as no analytics service is here.
package com.my.tracker.async.commands;

import android.content.Context;

import com.my.tracker.DataFormatter;
import com.my.tracker.Tracer;
import com.my.tracker.database.Database;
import com.my.tracker.models.events.Event;
import com.my.tracker.models.events.TimeIntervalEvent;

import org.json.JSONObject;

import java.util.List;

public abstract class TrackerCommand<T> extends BaseCommand<T> {
    final String url;
    final Database database;
    final DataFormatter formatter;

    TrackerCommand(String url, Database database, DataFormatter formatter, Context context) {
        super(context);
        this.url = url;
        this.database = database;
        this.formatter = formatter;
    }

    boolean saveEvent(Event event) {
        return event != null && database.add(event.toJson());
    }

    boolean saveTimeIntervalEvent(TimeIntervalEvent event, long interval) {
        event.setInterval(interval);
        return saveEvent(event);
    }

    /** Takes the saved events and logs them under the key; false when there were none. */
    boolean flush(String key) {
        List<JSONObject> events = database.take();
        for (JSONObject event : events) {
            Tracer.log(key + " -> " + url + ": " + event);
        }
        return !events.isEmpty();
    }
}
