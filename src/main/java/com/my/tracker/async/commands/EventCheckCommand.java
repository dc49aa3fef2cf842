/*
 * Saves a deeplink event, then flushes under the MAJOR_EVENT key only if the save succeeded, so
 * the callback receives false when either step fails.
 */
package com.my.tracker.async.commands;

import android.content.Context;

import com.my.tracker.DataFormatter;
import com.my.tracker.database.Database;
import com.my.tracker.models.events.DeeplinkEvent;

public class EventCheckCommand extends TrackerCommand<Boolean> {

    private final DeeplinkEvent event;

    public EventCheckCommand(String url, DeeplinkEvent event, Database dataBase, DataFormatter formatter, Context context) {
        super(url, dataBase, formatter, context);
        this.event = event;
    }

    @Override
    protected void perform() {
        result = saveEvent(event);
        // A failed save leaves result false and skips the flush entirely.
        if (result) {
            result = flush("MAJOR_EVENT");
        }
    }
}
