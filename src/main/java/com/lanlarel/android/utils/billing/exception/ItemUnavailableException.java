/*
 * Result for response code 4; the factory returns it for that code.
 */
package com.lanlarel.android.utils.billing.exception;

public final class ItemUnavailableException extends BillingException {

  public ItemUnavailableException() {
    super(4, null);
  }
}
