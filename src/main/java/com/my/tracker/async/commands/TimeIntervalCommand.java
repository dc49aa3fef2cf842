/*
 * Records a launch event, then a time-interval event, then flushes under the TIME_INTERVAL key.
 * Each step runs only if the one before returned true, so the callback gets false from the first
 * step that fails.
 */
package com.my.tracker.async.commands;

import android.content.Context;

import com.my.tracker.DataFormatter;
import com.my.tracker.database.Database;
import com.my.tracker.factories.EventFactory;
import com.my.tracker.models.events.Event;
import com.my.tracker.models.events.TimeIntervalEvent;
import com.my.tracker.utils.TrackerPreferences;

public class TimeIntervalCommand extends TrackerCommand<Boolean> {

    private final Event launchEvent;
    private final TimeIntervalEvent intervalEvent;
    /**
     * Not final because perform replaces a zero with the interval stored in preferences.
     */
    private long interval;

    public TimeIntervalCommand(String url, Database dataBase, DataFormatter formatter, long time, Context context) {
        super(url, dataBase, formatter, context);
        interval = time;
        // Both events are built when the command is constructed, on the caller's thread, not when
        // it runs.
        launchEvent = EventFactory.createEvent("launch", null);
        intervalEvent = EventFactory.createTimeIntervalEvent();
    }


    @Override
    protected void perform() {
        result = saveEvent(launchEvent);
        // fall back to the stored interval when none was passed
        if (interval == 0) {
            interval = TrackerPreferences.getInstance(context).getInterval();
        }
        // Example: with time 0 and a stored interval of, say, 5000, the interval event is saved
        // with 5000. The stored lookup runs even when the launch save has already failed.
        if (result) {
            result = saveTimeIntervalEvent(intervalEvent, interval);
        }
        if (result) {
            result = flush("TIME_INTERVAL");
        }
    }
}
