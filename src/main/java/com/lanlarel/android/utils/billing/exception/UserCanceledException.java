/*
 * Result for response code 1; the factory returns it for that code.
 */
package com.lanlarel.android.utils.billing.exception;

public final class UserCanceledException extends BillingException {

  public UserCanceledException() {
    super(1, null);
  }
}
