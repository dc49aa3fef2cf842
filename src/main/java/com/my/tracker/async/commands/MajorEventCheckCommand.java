/*
 * Saves a major event, then flushes under the MAJOR_EVENT key only if the save succeeded, so the
 * callback receives false when either step fails.
 */
package com.my.tracker.async.commands;

import android.content.Context;

import com.my.tracker.DataFormatter;
import com.my.tracker.database.Database;
import com.my.tracker.models.events.MajorEvent;

public final class MajorEventCheckCommand extends TrackerCommand<Boolean> {

    private final MajorEvent event;

    public MajorEventCheckCommand(String url, MajorEvent event, Database dataBase, DataFormatter formatter, Context context) {
        super(url, dataBase, formatter, context);
        this.event = event;
    }

    @Override
    protected final void perform() {
        result = saveEvent(event);
        // A failed save leaves result false and skips the flush entirely.
        if (result) {
            result = flush("MAJOR_EVENT");
        }
    }
}
