/*
 * Result for response code -3; the factory returns it for that code.
 */
package com.lanlarel.android.utils.billing.exception;

public final class BillingServiceTimeoutException extends BillingException {

  public BillingServiceTimeoutException() {
    super(-3, null);
  }
}
