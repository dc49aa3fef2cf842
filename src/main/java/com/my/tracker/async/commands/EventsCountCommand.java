/*
 * Saves a general event, then flushes under the EVENTS_COUNT key only if the save succeeded, so
 * the callback receives false when either step fails.
 */
package com.my.tracker.async.commands;

import android.content.Context;

import com.my.tracker.DataFormatter;
import com.my.tracker.database.Database;
import com.my.tracker.models.events.Event;

public class EventsCountCommand extends TrackerCommand<Boolean> {

    private final Event event;

    public EventsCountCommand(String url, Event event, Database dataBase, DataFormatter formatter, Context context) {
        super(url, dataBase, formatter, context);
        this.event = event;
    }

    @Override
    protected void perform() {
        result = saveEvent(event);
        // A failed save leaves result false and skips the flush entirely.
        if (result) {
            result = flush("EVENTS_COUNT");
        }
    }
}
