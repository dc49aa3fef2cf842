/*
 * Maps an integer billing response code to a BillingException subclass, building a new object on
 * each call through the single shared INSTANCE; codes 0 through 8 and -1 through -3 each get their
 * own class.
 */
package com.lanlarel.android.utils.billing.exception;

public final class BillingExceptionFactory {

  public static final BillingExceptionFactory INSTANCE = new BillingExceptionFactory();

  private BillingExceptionFactory() {
  }

  public final BillingException createException(int responseCode) {
    switch (responseCode) {
      case 0:
        return new BillingOk();
      case 1:
        return new UserCanceledException();
      case 2:
        return new BillingServiceUnavailableException();
      case 3:
        return new BillingUnavailableException();
      case 4:
        return new ItemUnavailableException();
      case 5:
        return new DeveloperErrorException();
      case 6:
        return new FatalErrorException();
      case 7:
        return new ItemAlreadyOwnedException();
      case 8:
        return new ItemNotOwnedException();
      case -3:
        return new BillingServiceTimeoutException();
      case -2:
        return new FeatureNotSupportedException();
      case -1:
        return new BillingServiceDisconnectedException();
      // Any code not listed above, such as 9 or -4, falls back to BillingOk, the same result as
      // code 0.
      default:
        return new BillingOk();
    }
  }
}
