/*
 * Flushes under a key chosen by the caller, using the TrackerCommand base, and reports the Boolean
 * that flush returns through the callback.
 */
package com.my.tracker.async.commands;

import android.content.Context;

import com.my.tracker.DataFormatter;
import com.my.tracker.database.Database;

public class CheckStringCommand extends TrackerCommand<Boolean> {

    private final String key;

    public CheckStringCommand(String key, String url, Database dataBase, DataFormatter formatter, Context context) {
        super(url, dataBase, formatter, context);
        this.key = key;
    }

    @Override
    protected void perform() {
        // Nothing is saved before this step; the key goes straight to flush.
        result = flush(key);
    }
}
