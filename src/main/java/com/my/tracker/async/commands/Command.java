package com.my.tracker.async.commands;

import java.util.concurrent.Future;

/**
 * execute() queues the command without a handle; submit() returns a Future to wait on or cancel.
 */
public interface Command<T> extends Runnable {
    /**
     * Set callback, can be null
     */
    Command<T> withCallback(Callback2<T> callback);

    Future<?> submit();

    void execute();
}
