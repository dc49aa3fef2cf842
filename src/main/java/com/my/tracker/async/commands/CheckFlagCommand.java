/*
 * Reads the stored flag from TrackerPreferences on the shared executor thread and hands it to the
 * callback as a Boolean.
 */
package com.my.tracker.async.commands;

import android.content.Context;

import com.my.tracker.utils.TrackerPreferences;

public final class CheckFlagCommand extends BaseCommand<Boolean> {

    public CheckFlagCommand(Context context) {
        super(context);
    }

    @Override
    protected final void perform() {
        result = TrackerPreferences.getInstance(context).isFlagSet();
    }
}
