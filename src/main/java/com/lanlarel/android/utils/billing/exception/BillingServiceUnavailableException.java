/*
 * Result for response code 2; the factory returns it for that code.
 */
package com.lanlarel.android.utils.billing.exception;

public final class BillingServiceUnavailableException extends BillingException {

  public BillingServiceUnavailableException() {
    super(2, null);
  }
}
