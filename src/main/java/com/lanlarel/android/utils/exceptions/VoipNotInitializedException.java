/*
 * Checked exception built from a cause, which getCause returns from its own stored field.
 */
package com.lanlarel.android.utils.exceptions;

public final class VoipNotInitializedException extends Exception {

  @Override public final Throwable getCause() {
    return cause;
  }

  private final Throwable cause;

  public VoipNotInitializedException(Throwable cause) {
    super(cause);
    this.cause = cause;
  }
}
