/*
 * Result for response code 3; the factory returns it for that code.
 */
package com.lanlarel.android.utils.billing.exception;

public final class BillingUnavailableException extends BillingException {

  public BillingUnavailableException() {
    super(3, null);
  }
}
