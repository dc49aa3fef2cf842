/*
 * Receives a finished command together with its result; BaseCommand calls it on the main thread.
 */
package com.my.tracker.async.commands;

public interface Callback2<T> {
     void onResult(Command<T> command, T result);
}
