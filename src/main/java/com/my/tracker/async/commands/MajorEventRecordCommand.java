/*
 * Saves an install referrer event, then marks the referrer as tracked in TrackerPreferences and
 * flushes under MAJOR_EVENT. Both of the later steps run only after a successful save.
 */
package com.my.tracker.async.commands;

import android.content.Context;

import com.my.tracker.DataFormatter;
import com.my.tracker.database.Database;
import com.my.tracker.models.events.InstallReferrer2Event;
import com.my.tracker.utils.TrackerPreferences;

public final class MajorEventRecordCommand extends TrackerCommand<Boolean> {

    private final InstallReferrer2Event event;

    public MajorEventRecordCommand(String url, InstallReferrer2Event event, Database dataBase, DataFormatter formatter, Context context) {
        super(url, dataBase, formatter, context);
        this.event = event;
    }

    @Override
    protected final void perform() {
        result = saveEvent(event);
        if (result) {
            // The flag is set before the flush, so it stays true even when flush returns false.
            TrackerPreferences.getInstance(context).setInstallReferrerTracked(true);
            result = flush("MAJOR_EVENT");
        }
    }
}
