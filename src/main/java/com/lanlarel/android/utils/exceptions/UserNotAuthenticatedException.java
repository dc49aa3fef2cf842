/*
 * Checked exception with a fixed message, no cause and no constructor parameters.
 */
package com.lanlarel.android.utils.exceptions;

public final class UserNotAuthenticatedException extends Exception {

  public UserNotAuthenticatedException() {
    super("User is not authenticated");
  }
}
