/*
 * Result for response code 7; the factory returns it for that code.
 */
package com.lanlarel.android.utils.billing.exception;

public final class ItemAlreadyOwnedException extends BillingException {

  public ItemAlreadyOwnedException() {
    super(7, null);
  }
}
