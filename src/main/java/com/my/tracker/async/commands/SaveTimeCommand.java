/*
 * Writes the given timestamp to TrackerPreferences on the executor thread and reports TRUE through
 * the callback.
 */
package com.my.tracker.async.commands;

import android.content.Context;

import com.my.tracker.utils.TrackerPreferences;

public class SaveTimeCommand extends BaseCommand<Boolean> {

    private final long timestamp;

    /**
     * Saves the given timestamp
     *
     * @param timestamp timestamp to be saved
     */
    public SaveTimeCommand(long timestamp, Context context) {
        super(context);
        this.timestamp = timestamp;
    }

    @Override
    protected void perform() {
        TrackerPreferences.getInstance(context).saveTime(timestamp);
        // TRUE is reported whenever saveTime returns; if saveTime throws, BaseCommand.run logs the
        // error and no callback is posted.
        result = Boolean.TRUE;
    }
}
