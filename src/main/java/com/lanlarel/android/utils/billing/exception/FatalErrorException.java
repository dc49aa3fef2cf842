/*
 * Result for response code 6; the factory returns it for that code.
 */
package com.lanlarel.android.utils.billing.exception;

public final class FatalErrorException extends BillingException {

  public FatalErrorException() {
    super(6, null);
  }
}
