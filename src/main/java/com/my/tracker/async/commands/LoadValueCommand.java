/*
 * Loads the long value kept in TrackerPreferences on the executor thread and delivers it to the
 * callback on the main thread.
 */
package com.my.tracker.async.commands;

import android.content.Context;

import com.my.tracker.utils.TrackerPreferences;

public final class LoadValueCommand extends BaseCommand<Long> {

    /**
     * Loads a stored long value
     */
    public LoadValueCommand(Context context) {
        super(context);
    }

    @Override
    protected final void perform() {
        result = TrackerPreferences.getInstance(context).loadValue();
    }
}
