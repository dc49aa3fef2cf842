/*
 * Result for response code 0; passes 0 and null to BillingException.
 */
package com.lanlarel.android.utils.billing.exception;

public final class BillingOk extends BillingException {

  public BillingOk() {
    super(0, null);
  }
}
