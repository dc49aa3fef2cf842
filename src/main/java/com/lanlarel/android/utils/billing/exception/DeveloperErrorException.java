/*
 * Result for response code 5; the factory returns it for that code.
 */
package com.lanlarel.android.utils.billing.exception;

public final class DeveloperErrorException extends BillingException {

  public DeveloperErrorException() {
    super(5, null);
  }
}
