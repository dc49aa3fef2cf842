/*
 * Result for response code 8; the factory returns it for that code.
 */
package com.lanlarel.android.utils.billing.exception;

public final class ItemNotOwnedException extends BillingException {

  public ItemNotOwnedException() {
    super(8, null);
  }
}
