/*
 * Background thread with its own looper that runs posted runnables in order, at once or after a
 * delay. The constructor starts the thread, and postRunnable waits on the latch until run has
 * built the handler.
 */
package com.lanlarel.android.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CountDownLatch;

public class DispatchQueue extends Thread {
  private volatile Handler handler = null;
  private CountDownLatch syncLatch = new CountDownLatch(1);

  public DispatchQueue(final String threadName) {
    this.setName(threadName);
    this.start();
  }

  public void postRunnable(final Runnable runnable) {
    this.postRunnable(runnable, 0L);
  }

  public void postRunnable(final Runnable runnable, final long delay) {
    try {
      // Blocks the caller until run counts down; any exception, an interruption included, is
      // swallowed and the runnable is dropped.
      this.syncLatch.await();
      if (delay <= 0L) handler.post(runnable);
      else handler.postDelayed(runnable, delay);
    } catch (Exception ignored) {}
  }

  @Override
  public void run() {
    Looper.prepare();
    handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        DispatchQueue.this.handleMessage(msg);
      }
    };
    syncLatch.countDown();
    Looper.loop();
  }

  /**
   * Empty hook: messages sent to the handler arrive here on the queue thread, for subclasses to
   * override.
   */
  public void handleMessage(Message inputMessage) {
  }
}
