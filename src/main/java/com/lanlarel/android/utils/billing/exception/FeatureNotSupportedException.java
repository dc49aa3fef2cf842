/*
 * Result for response code -2; the factory returns it for that code.
 */
package com.lanlarel.android.utils.billing.exception;

public final class FeatureNotSupportedException extends BillingException {

  public FeatureNotSupportedException() {
    super(-2, null);
  }
}
