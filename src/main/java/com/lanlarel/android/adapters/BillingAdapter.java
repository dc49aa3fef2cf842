/*
 * Binds billing entries using only the base adapter's behaviour, adding nothing.
 */
package com.lanlarel.android.adapters;

import com.lanlarel.android.adapters.base.BaseAdapter;
import com.lanlarel.android.data.billing.BillingEntry;

public final class BillingAdapter extends BaseAdapter<BillingEntry> {
}
