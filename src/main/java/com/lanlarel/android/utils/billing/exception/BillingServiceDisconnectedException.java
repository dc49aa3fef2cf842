/*
 * Result for response code -1; the factory returns it for that code.
 */
package com.lanlarel.android.utils.billing.exception;

public final class BillingServiceDisconnectedException extends BillingException {

  public BillingServiceDisconnectedException() {
    super(-1, null);
  }
}
