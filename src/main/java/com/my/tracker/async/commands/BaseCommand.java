package com.my.tracker.async.commands;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.my.tracker.Tracer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * BaseCommand is the class responsible for executing the provided command in executor
 * and returning the result via callback asynchronously
 */
public abstract class BaseCommand<T> implements Command<T> {

    /**
     * One thread shared by every command, so commands run one at a time in the order they were
     * queued.
     */
    private final static ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Callbacks are always delivered on the main thread.
     */
    private final static Handler mainHandler = new Handler(Looper.getMainLooper());

    private Callback2<T> callback;

    // result of executing, may be null
    T result;

    // application context
    final Context context;

    BaseCommand(Context context) {
        // Only the application context is kept, so a command never holds on to a shorter-lived
        // context.
        this.context = context.getApplicationContext();
    }

    /**
     * The method is responsible for executing the command and posting the result in callback
     * must be called in the executor thread
     */
    @Override
    public final void run() {
        try {
            perform();
            postResult();
        } catch (Throwable tr) {
            Tracer.log("Exception occurred while executing command", tr);
        }
    }

    /**
     * The method is responsible for executing the command in the executor
     */
    @Override
    public final void execute() {
        Tracer.log("add command to executor");
        executor.execute(this);
    }

    /**
     * Get callback, can be null
     */
    public synchronized final Callback2<T> getCallback() {
        return callback;
    }

    /**
     * Set callback, can be null
     */
    public synchronized final BaseCommand<T> setCallback(Callback2<T> callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public final Future<?> submit() {
        return executor.submit(this);
    }

    @Override
    public Command<T> withCallback(Callback2<T> callback) {
        return setCallback(callback);
    }

    /**
     * The method responsible for posting result in callback
     */
    private void postResult() {
        // The lock keeps the null check and the post consistent with a concurrent setCallback.
        synchronized (this) {
            if (callback == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The callback is read again on the main thread, so one cleared after posting
                    // is not called.
                    Callback2<T> cb = getCallback();
                    if (cb == null) {
                        return;
                    }
                    cb.onResult(BaseCommand.this, result);
                }
            });
        }
    }

    /**
     * Abstract method to be implemented in child classes
     */
    protected abstract void perform();
}
